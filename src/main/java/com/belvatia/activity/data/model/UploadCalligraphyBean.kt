/*
 * Carries a single img string, matched to the JSON key of the same name.
 */
package com.belvatia.activity.data.model

data class UploadCalligraphyBean(
    var img: String
) : BaseBean()
