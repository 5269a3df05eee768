/*
 * Shows a speak book catalog as a mixed list of unit title rows, left or right section covers, and
 * left or right red-packet rows. Each Item works out its own view type from its unit text, its
 * section and its side; init maps every type to a layout, and convert binds each row by that type.
 * An available section row shows a cover picked from its unit index plus either stars or a
 * learn-here hint, while a locked one shows a lock image. Cover and red-packet taps go to
 * OnItemActionListener. pendingPosition, set through setPendingPosition, makes one row's stars
 * light after a delay.
 */
package com.belvatia.activity.ui.indexnew.speak

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.widget.BounceImageBtn
import kotlinx.android.synthetic.main.item_home_speack_book_cover_left.view.*
import kotlinx.android.synthetic.main.item_home_speack_book_cover_right.view.*
import kotlinx.android.synthetic.main.item_home_speack_special_left.view.*
import kotlinx.android.synthetic.main.item_home_speack_special_right.view.*
import kotlinx.android.synthetic.main.item_speak_book_unit.view.*

/**
 * Adapter for a speak book
 */
class HomeSpeakAdapter(
        list: MutableList<Item>,
        private val listener: OnItemActionListener,
        extraListener: ExtraListener? = null
) : BaseMultiItemQuickAdapter<HomeSpeakAdapter.Item, BaseViewHolder>(list) {

    // item is nullable because convert receives a nullable item; position is the holder's
    // adapterPosition read at tap time, not at bind time.
    interface OnItemActionListener {
        fun onItemClick(item: Item?, position: Int)
    }

    interface ExtraListener {
    }

    // -1 means no row is pending. The first bindLeftStars or bindRightStars call whose holder
    // position matches uses this value and resets it to -1.
    private var pendingPosition: Int = -1

    // The five TYPE_ constants map one to one to layouts here, so any new type returned by
    // Item.getItemType needs its own addItemType line.
    init {
        addItemType(Item.TYPE_UNIT, R.layout.item_speak_book_unit)
        addItemType(Item.TYPE_LEFT_SECTION, R.layout.item_home_speack_book_cover_left)
        addItemType(Item.TYPE_RIGHT_SECTION, R.layout.item_home_speack_book_cover_right)
        addItemType(Item.TYPE_LEFT_SPECIAL, R.layout.item_home_speack_special_left)
        addItemType(Item.TYPE_RIGHT_SPECIAL, R.layout.item_home_speack_special_right)
    }

    // Rebinds every row so the matching row can animate. For example, setPendingPosition(7) makes
    // row 7's next star bind post setLightStars after 500 ms. This only takes effect if row 7 is
    // an available section row without learnHere; otherwise the value stays set.
    fun setPendingPosition(position: Int) {
        pendingPosition = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Item?) {
        when (helper.itemViewType) {
            Item.TYPE_LEFT_SECTION -> {
                val itemView = helper.itemView
                // Label is "unitIndex-sectionIndex", e.g. unit 2, section 4 gives "2-4"; if item
                // or section is null, interpolation prints "null-null".
                itemView.sectionIndexLeft.text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"
                itemView.sectionNameLeft.text = item?.section?.sectionTitle
                // Inside this branch section is dereferenced with !!, so an available section item
                // must carry a section; getItemType only yields this type when section is
                // non-null.
                if (item?.available == true) {
                    bindLeftCover(helper, item.section!!.unitIndex)
                    // Every branch sets the visibility of both the stars and the hint, so a
                    // recycled holder keeps nothing from the row it showed before.
                    if (item.learnHere) {
                        hideLeftStars(helper)
                        showLeftLearnHint(helper)
                        itemView.sectionNameLeft.text = "${item.section?.sectionTitle}"
                    } else {
                        bindLeftStars(helper, ScoreCalculator.getStarLevel(item.section!!.score))
                        hideLeftLearnHint(helper)
                    }
                } else {
                    // Locked rows get the lock image and a hidden index label, with no stars and
                    // no hint.
                    showLeftLockedCover(helper)
                    hideLeftStars(helper)
                    hideLeftLearnHint(helper)
                }
                // The action is replaced on every bind so the closure holds the item now bound to
                // this holder.
                itemView.bookCoverLeft.setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }

            Item.TYPE_LEFT_SPECIAL -> {
                val itemView = helper.itemView
                // scholarType is passed through unchanged; -1 is used only when item is null.
                itemView.redPacketLeft.setRedPacketType(item?.scholarType ?: -1)
                itemView.redPacketLeft.setOnClickListener {
                    listener.onItemClick(item, helper.adapterPosition)
                }
            }

            // Same flow as the left section, using the right-side views.
            Item.TYPE_RIGHT_SECTION -> {
                val itemView = helper.itemView
                itemView.sectionIndexRight.text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"
                itemView.sectionNameRight.text = item?.section?.sectionTitle
                if (item?.available == true) {
                    bindRightCover(helper, item.section!!.unitIndex)
                    if (item.learnHere) {
                        hideRightStars(helper)
                        showRightLearnHint(helper)
                        itemView.sectionNameRight.text = "${item.section?.sectionTitle}"
                    } else {
                        bindRightStars(helper, ScoreCalculator.getStarLevel(item.section!!.score))
                        hideRightLearnHint(helper)
                    }
                } else {
                    showRightLockedCover(helper)
                    hideRightStars(helper)
                    hideRightLearnHint(helper)
                }
                itemView.bookCoverRight.setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }

            Item.TYPE_RIGHT_SPECIAL -> {
                val itemView = helper.itemView
                itemView.redPacketRight.setRedPacketType(item?.scholarType ?: -1)
                itemView.redPacketRight.setOnClickListener {
                    listener.onItemClick(item, helper.adapterPosition)
                }
            }

            // Unit rows show only their title text.
            Item.TYPE_UNIT -> {
                val itemView = helper.itemView
                itemView.unitTitle.text = item?.unit
            }
        }
    }

    // Stops the red-packet animation or releases the cover for the view type that convert bound;
    // ?. is used on each synthetic view lookup.
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == Item.TYPE_LEFT_SPECIAL) {
            holder.itemView.redPacketLeft?.stopAnimation(true)
        }
        if (holder.itemViewType == Item.TYPE_RIGHT_SPECIAL) {
            holder.itemView.redPacketRight?.stopAnimation(true)
        }
        if (holder.itemViewType == Item.TYPE_LEFT_SECTION) {
            holder.itemView.bookCoverLeft?.release()
        }
        if (holder.itemViewType == Item.TYPE_RIGHT_SECTION) {
            holder.itemView.bookCoverRight?.release()
        }
    }

    // If this holder is the pending row, setLightStars(level) with its defaults is posted 500 ms
    // later and pending is cleared, so only one bind animates. Any other row gets
    // setLightStars(level, false, false) straight away. Both views are then made visible because
    // hideLeftStars may have hidden them on earlier use.
    private fun bindLeftStars(holder: BaseViewHolder, level: Int) {
        val itemView = holder.itemView
        if (pendingPosition == holder.adapterPosition) {
            itemView.starsLeft.postDelayed({
                itemView.starsLeft.setLightStars(level)
            }, 500)
            pendingPosition = -1
        } else {
            itemView.starsLeft.setLightStars(level, false, false)
        }
        itemView.bgStarsLeft.visibility = View.VISIBLE
        itemView.starsLeft.visibility = View.VISIBLE
    }

    // Right-side mirror of bindLeftStars, sharing the same pendingPosition.
    private fun bindRightStars(holder: BaseViewHolder, level: Int) {
        val itemView = holder.itemView
        if (pendingPosition == holder.adapterPosition) {
            itemView.starsRight.postDelayed({
                itemView.starsRight.setLightStars(level)
            }, 500)
            pendingPosition = -1
        } else {
            itemView.starsRight.setLightStars(level, false, false)
        }
        itemView.bgStarsRight.visibility = View.VISIBLE
        itemView.starsRight.visibility = View.VISIBLE
    }

    // INVISIBLE rather than GONE keeps the stars' space in the layout, so row height does not
    // change.
    private fun hideLeftStars(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.bgStarsLeft.visibility = View.INVISIBLE
        itemView.starsLeft.visibility = View.INVISIBLE
    }

    private fun hideRightStars(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.bgStarsRight.visibility = View.INVISIBLE
        itemView.starsRight.visibility = View.INVISIBLE
    }

    // Cover comes from unit % 3: units 0 and 3 give cover_1, 1 and 4 give cover_2, 2 and 5 give
    // cover_3. A negative unit gives a negative remainder, e.g. -1 % 3 = -1, which falls to else
    // and cover_2. The index label is shown again because the locked state hides it.
    private fun bindLeftCover(holder: BaseViewHolder, unit: Int) {
        val itemView = holder.itemView
        val resId = when (unit % 3) {
            0 -> R.drawable.index_book_cover_1
            1 -> R.drawable.index_book_cover_2
            2 -> R.drawable.index_book_cover_3
            else -> R.drawable.index_book_cover_2
        }
        itemView.bookCoverLeft.setImageResource(resId)
        itemView.sectionIndexLeft.visibility = View.VISIBLE
    }

    private fun bindRightCover(holder: BaseViewHolder, unit: Int) {
        val itemView = holder.itemView
        val resId = when (unit % 3) {
            0 -> R.drawable.index_book_cover_1
            1 -> R.drawable.index_book_cover_2
            2 -> R.drawable.index_book_cover_3
            else -> R.drawable.index_book_cover_2
        }
        itemView.bookCoverRight.setImageResource(resId)
        itemView.sectionIndexRight.visibility = View.VISIBLE
    }

    // Swaps in the lock image and hides the index label, which bindLeftCover shows again once the
    // row is available.
    private fun showLeftLockedCover(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.bookCoverLeft.setImageResource(R.drawable.ic_index_lock)
        itemView.sectionIndexLeft.visibility = View.INVISIBLE
    }

    private fun showRightLockedCover(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.bookCoverRight.setImageResource(R.drawable.ic_index_lock)
        itemView.sectionIndexRight.visibility = View.INVISIBLE
    }

    // The learn-here label and the ripple are always shown and hidden together.
    private fun showLeftLearnHint(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.learnHereLeft.visibility = View.VISIBLE
        itemView.rippleLeft.visibility = View.VISIBLE
    }

    private fun hideLeftLearnHint(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.learnHereLeft.visibility = View.INVISIBLE
        itemView.rippleLeft.visibility = View.INVISIBLE
    }

    private fun showRightLearnHint(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.learnHereRight.visibility = View.VISIBLE
        itemView.rippleRight.visibility = View.VISIBLE
    }

    private fun hideRightLearnHint(holder: BaseViewHolder) {
        val itemView = holder.itemView
        itemView.learnHereRight.visibility = View.INVISIBLE
        itemView.rippleRight.visibility = View.INVISIBLE
    }

    // side is compared only with SIDE_LEFT, so any other value counts as right. scholarType,
    // learnHere and available are var and can change after the item is built.
    class Item(private val side: Int, val unit: String?, val unitId: Int,
               val section: HomeBookCatalogBean.Section?, var scholarType: Int,
               var learnHere: Boolean, var available: Boolean) : MultiItemEntity {

        /**
         * Any non-empty unit wins, whatever the section is. Examples: unit "U1" gives TYPE_UNIT;
         * unit null with a section and side 11 gives TYPE_LEFT_SECTION; unit "" with no section
         * and side 12 gives TYPE_RIGHT_SPECIAL.
         */
        override fun getItemType(): Int =
            if (unit.isNullOrEmpty()) {
                if (section != null) {
                    if (side == SIDE_LEFT) {
                        TYPE_LEFT_SECTION
                    } else {
                        TYPE_RIGHT_SECTION
                    }
                } else {
                    if (side == SIDE_LEFT) {
                        TYPE_LEFT_SPECIAL
                    } else {
                        TYPE_RIGHT_SPECIAL
                    }
                }
            } else {
                TYPE_UNIT
            }

        companion object {
            /**
             * There is only a left marker; every other side value is treated as right.
             */
            const val SIDE_LEFT = 11

            const val TYPE_UNIT = 1
            const val TYPE_LEFT_SECTION = 2
            const val TYPE_RIGHT_SECTION = 3
            const val TYPE_LEFT_SPECIAL = 4
            const val TYPE_RIGHT_SPECIAL = 5
        }
    }

}
