/*
 * Wraps a response whose CampData payload is mutable and may be null.
 */
package com.belvatia.activity.data.model

data class CampBean(
    var data: CampData?,
) : BaseBean()
