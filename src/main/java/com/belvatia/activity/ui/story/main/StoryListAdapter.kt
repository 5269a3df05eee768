/*
 * Shows a mixed list through BaseMultiItemQuickAdapter. Each Item reports its own view type, the
 * init block maps each type to a layout, and convert fills the inflated row. An Item with
 * expireDays set becomes a countdown banner row. Any other Item becomes a story row showing its
 * cover, title, duration and a play or lock icon.
 */
package com.belvatia.activity.ui.story.main

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.StoryListBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.StringUtils
import com.makeramen.roundedimageview.RoundedImageView

class StoryListAdapter(list: List<StoryListAdapter.Item>) : BaseMultiItemQuickAdapter<StoryListAdapter.Item, BaseViewHolder>(list) {
    /**
     * Title colour for the story whose continued flag is true. Every other title gets normalColor
     * explicitly, so a reused row does not keep an old colour.
     */
    private val continuedColor = Color.parseColor("#01AFFE")
    private val normalColor = Color.parseColor("#2B333A")
    init {
        addItemType(Item.ITEM_ALERT, R.layout.item_story_list_alert)
        addItemType(Item.ITEM_STORY, R.layout.item_story_list)
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        val view = helper.itemView
        if (item != null && item.itemType == Item.ITEM_ALERT) {
            val alert = view.findViewById<TextView>(R.id.alert)
            alert.text = "体验结束倒计时 ${item.expireDays} 天"
        } else if (item != null && item.itemType == Item.ITEM_STORY) {
            XXBImageLoader.instance.displayImage(view.context, item.story?.cover, view.findViewById<RoundedImageView>(R.id.icon))
            view.findViewById<TextView>(R.id.name).text = item.story?.title
            if (item.story?.continued == true)
                view.findViewById<TextView>(R.id.name).setTextColor(continuedColor)
            else
                view.findViewById<TextView>(R.id.name).setTextColor(normalColor)
            view.findViewById<TextView>(R.id.timeLen).text = StringUtils.formatDuration(item.story?.length?.toLong() ?: 0L)

            // The icon is set in both branches so a reused row never keeps the previous story's
            // icon.
            if (item.story?.unlock == true) {
                view.findViewById<ImageView>(R.id.status).setImageResource(R.drawable.ic_story_play)
            } else {
                view.findViewById<ImageView>(R.id.status).setImageResource(R.drawable.ic_story_lock)
            }
        }
    }

    data class Item(
            val expireDays: Int? = null,
            val story: StoryListBean.StoryInfo? = null
    ): MultiItemEntity {
        companion object {
            const val ITEM_STORY = 1
            const val ITEM_ALERT = 2
        }
        /**
         * expireDays takes priority, so Item(expireDays = 3, story = s) is an alert row and s is
         * ignored. Item() with both fields null counts as a story row and is bound with a null
         * title.
         */
        override fun getItemType(): Int {
            return if (expireDays != null) ITEM_ALERT else ITEM_STORY
        }
    }
}
