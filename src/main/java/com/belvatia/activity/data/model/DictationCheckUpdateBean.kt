/*
 * Response wrapper extending BaseBean that carries a DictationCheckUpdateData payload in data.
 */
package com.belvatia.activity.data.model

data class DictationCheckUpdateBean(
    var data: DictationCheckUpdateData
) : BaseBean()
