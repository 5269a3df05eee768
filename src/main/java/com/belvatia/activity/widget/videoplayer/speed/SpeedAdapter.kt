/*
 * Binds playback speed options to rows of item_speed, one per option. Each row shows its option's
 * name, and the row whose speed equals the current speed gets the highlight color; every other row
 * is white.
 */
package com.belvatia.activity.widget.videoplayer.speed

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.item_speed.view.speed

class SpeedAdapter(list: List<SpeedAdapter.Item>, private var currentSpeed: Float) : BaseQuickAdapter<SpeedAdapter.Item, BaseViewHolder>(R.layout.item_speed, list) {

    private val selectedColor = Color.parseColor("#01AFFE")
    private val unselectedColor = Color.WHITE

    data class Item(val name: String, val speed: Float)

    /**
     * Only stores the new speed. Rows already on screen keep their colors until the adapter binds
     * them again.
     */
    fun setCurrentSpeed(speed: Float) {
        currentSpeed = speed
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        helper.itemView.apply {
            speed.text = item?.name
            // Uses exact float equality, so 1.5f matches only 1.5f. A null item never matches,
            // because currentSpeed cannot be null.
            speed.setTextColor( if (currentSpeed == item?.speed) selectedColor else unselectedColor)
        }
    }
}
