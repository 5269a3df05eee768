package com.belvatia.activity.data.model

/**
 * One lesson of a character-learning unit in the book catalog (IndexCommonUnitBean.Unit.sections).
 * sectionIndex and masterCount are filled in on the client: the lesson's place in its unit and
 * its characters mastered so far.
 */
data class IndexSection(
    var id: Long,
    var title: String?,
    var sectionIndex: Int = 0,
    var masterCount: Int = 0
)
