/*
 * Mutable holder of today and total counts measured against a target that defaults to 600.
 */
package com.belvatia.activity.data.model.toolsitem

data class ToolsLearnTimeItem(
    var today: Long,
    var total: Long,
    var target: Long = 600L,
    var hasScholar: Boolean = true
)
