package com.belvatia.activity.ui.index.character

import com.belvatia.activity.R
import com.belvatia.activity.data.model.IndexSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity

/**
 * The character catalogue's rows: each unit's title, then its lessons, numbered within the unit,
 * with how many of their characters are mastered.
 */
class IndexCommonAdapter(data: MutableList<IndexCommonSection>) :
    BaseSectionQuickAdapter<IndexCommonAdapter.IndexCommonSection, BaseViewHolder>(R.layout.item_index_common_section, R.layout.item_catalog_title_without_content, data) {

    override fun convertHead(helper: BaseViewHolder, item: IndexCommonSection) {
        helper.setText(R.id.unitName, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: IndexCommonSection) {
        helper.setText(R.id.className, "${item.t.sectionIndex}. ${item.t.title ?: ""}")
            .setText(R.id.masterCount, "已掌握${item.t.masterCount}字")
    }

    /** A unit's title row (isHeader, header) or one of its lessons (section). */
    class IndexCommonSection(isHeader: Boolean, header: String?, section: IndexSection?) : SectionEntity<IndexSection>(isHeader, header) {
        init {
            t = section
        }
    }
}
