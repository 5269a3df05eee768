package com.belvatia.activity.data.model

/**
 * A section of a literacy unit (IndexCommonUnitBean.Unit). sectionIndex and masterCount are
 * filled in on the client: the section's place in its unit and its characters mastered so far.
 */
data class IndexSection(
    var id: Long,
    var sectionIndex: Int = 0,
    var masterCount: Int = 0
)
