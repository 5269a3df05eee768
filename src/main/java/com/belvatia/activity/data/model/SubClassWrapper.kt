/*
 * Wraps either a header title or a SubClassBean row for a multi-type list; any non-empty title
 * makes it TITLE, a null or empty title makes it ITEM.
 */
package com.belvatia.activity.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SubClassWrapper(
    var subClass: SubClassBean?,
    var title: String?
) :
    MultiItemEntity {

    companion object {
        const val TITLE = 1
        const val ITEM = 2
    }

    override fun getItemType(): Int {
        return if (title.isNullOrEmpty()) ITEM else TITLE
    }
}
