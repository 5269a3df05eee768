package com.belvatia.activity.data.model

/** One lesson of a character-learning unit in the book catalog (IndexCommonUnitBean.Unit.sections). */
data class IndexSection(var id: Long, var title: String?)
