/*
 * Renders the catalog list as three kinds of row: alert rows, unit title rows and section rows.
 * ItemEntity decides each row's kind from the fields it has set. The init block ties each kind to
 * its layout. convert first sets the background and padding from the row's position, then fills in
 * the views for that row's kind.
 */
package com.belvatia.activity.ui.index.listentext

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ListenTextListBean
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.StringUtils

class ListenTextCatalogAdapter(list: MutableList<ItemEntity>) : BaseMultiItemQuickAdapter<ListenTextCatalogAdapter.ItemEntity, BaseViewHolder>(list) {

    /**
     * The section title uses accentColor when the section is continued, and titleColor otherwise.
     */
    private val accentColor = Color.parseColor("#01AFFE")
    private val titleColor = Color.parseColor("#2B333A")

    override fun convert(helper: BaseViewHolder, item: ItemEntity?) {
        val itemView = helper.itemView
        // Backgrounds and padding are set on every bind, because views are recycled and may carry
        // settings from another position.
        if (helper.adapterPosition == 0) {
            itemView.setBackgroundResource(R.drawable.bg_top_no_banner)
            itemView.setPadding(itemView.paddingLeft, DensityUtils.dp2px(20f), itemView.paddingRight, 0)
        } else {
            itemView.setBackgroundColor(Color.WHITE)
            // A one-row list takes the first-row branch, so its single row gets the top padding
            // but no 25dp bottom padding.
            if (helper.adapterPosition == data.size - 1) {
                itemView.setPadding(itemView.paddingLeft, 0, itemView.paddingRight, DensityUtils.dp2px(25f))
            } else {
                // Resets the padding a recycled first-row or last-row view may still carry.
                itemView.setPadding(itemView.paddingLeft, 0, itemView.paddingRight, 0)
            }
        }

        // A null item matches no branch, so only the background and padding are applied.
        when (item?.itemType) {
            ItemEntity.TYPE_ALERT_WITHOUT_CONTENT -> {
                itemView.findViewById<TextView>(R.id.alert).text = item?.expireDays
            }
            ItemEntity.TYPE_TITLE_WITHOUT_CONTENT -> {
                itemView.findViewById<TextView>(R.id.unitName).text = item?.unitName
            }
            ItemEntity.TYPE_CONTENT -> {
                val section = item?.section
                // For example, sectionIndex 3 and title "Intro" show as "3. Intro"; null fields
                // print as the text null.
                itemView.findViewById<TextView>(R.id.className).text = "${section?.sectionIndex}. ${section?.title}"
                if (section?.continued == true) {
                    itemView.findViewById<TextView>(R.id.className).setTextColor(accentColor)
                } else {
                    itemView.findViewById<TextView>(R.id.className).setTextColor(titleColor)
                }
                // A null len is formatted as a zero duration.
                itemView.findViewById<TextView>(R.id.time).text = StringUtils.formatDuration(section?.len?.toLong() ?: 0L)
                if (section?.locked == true)
                    itemView.findViewById<ImageView>(R.id.status).setImageResource(R.mipmap.status_locked)
                else
                    itemView.findViewById<ImageView>(R.id.status).setImageResource(R.mipmap.status_unlocked)
            }
        }
    }

    /**
     * Exactly one role per row is expected; the constructor defaults leave every field null.
     */
    data class ItemEntity(val unitName: String? = null, val expireDays: String? = null, val section: ListenTextListBean.Unit.Section? = null): MultiItemEntity {

        companion object {
            const val TYPE_TITLE_WITHOUT_CONTENT = 1
            const val TYPE_CONTENT = 0
            const val TYPE_ALERT_WITHOUT_CONTENT = 2
        }

        /**
         * A section decides first, so ItemEntity(unitName = "A", section = s) is a content row.
         * ItemEntity(unitName = "A") is a title row. ItemEntity(expireDays = "3") is an alert row,
         * because its unitName is null.
         */
        override fun getItemType(): Int =
                if (section != null) {
                    TYPE_CONTENT
                } else {
                    if (unitName.isNullOrEmpty()) {
                        TYPE_ALERT_WITHOUT_CONTENT
                    } else {
                        TYPE_TITLE_WITHOUT_CONTENT
                    }
                }
    }

    init {
        // The view ids that convert looks up for each type must exist in the layout registered for
        // that type.
        addItemType(ItemEntity.TYPE_ALERT_WITHOUT_CONTENT, R.layout.item_catalog_alert_without_content)
        addItemType(ItemEntity.TYPE_TITLE_WITHOUT_CONTENT, R.layout.item_catalog_title_without_content)
        addItemType(ItemEntity.TYPE_CONTENT, R.layout.item_catalog_content)
    }
}
