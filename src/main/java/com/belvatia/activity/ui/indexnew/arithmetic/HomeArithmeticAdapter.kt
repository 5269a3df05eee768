/*
 * Binds a mixed list of catalog rows for a RecyclerView: unit headings, sections in a left or
 * right column, and red-packet rows in either column. Each ArithmeticItem derives its view type
 * from its own fields, and convert fills the matching layout with a cover, a star rating from
 * ScoreCalculator, or a learn-here hint. Taps on covers and red packets go to the
 * OnItemClickListener with the item and its adapter position. setPendingPosition marks one row so
 * that its next bind lights the stars after a delay.
 */
package com.belvatia.activity.ui.indexnew.arithmetic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.BounceImageBtn
import com.belvatia.activity.widget.HomeDictationRedPacket
import com.belvatia.activity.widget.XXBRippleView

class HomeArithmeticAdapter(list: List<ArithmeticItem>, private val listener: OnItemClickListener) : BaseMultiItemQuickAdapter<HomeArithmeticAdapter.ArithmeticItem, BaseViewHolder>(list) {

    /**
     * Maps each of the five view types from ArithmeticItem to its layout, so convert and
     * onViewRecycled can switch on the holder's type.
     */
    init {
        addItemType(ArithmeticItem.TYPE_UNIT, R.layout.item_home_arithmetic_unit)
        addItemType(ArithmeticItem.TYPE_SECTION_LEFT, R.layout.item_home_arithmetic_section_left)
        addItemType(ArithmeticItem.TYPE_SECTION_RIGHT, R.layout.item_home_arithmetic_section_right)
        addItemType(ArithmeticItem.TYPE_RED_PACKET_LEFT, R.layout.item_home_arithmetic_red_packet_left)
        addItemType(ArithmeticItem.TYPE_RED_PACKET_RIGHT, R.layout.item_home_arithmetic_red_packet_right)
    }

    /**
     * Adapter position whose stars are set with a delay on its next bind, or -1 for none; set by
     * setPendingPosition and reset by showLeftStars or showRightStars once used.
     */
    private var pendingPosition = -1

    /**
     * Rows are recycled, so each section branch sets every view in both states; a row moving from
     * an available item to an unavailable one must hide the stars and hint left over from its
     * previous item.
     */
    override fun convert(helper: BaseViewHolder, item: ArithmeticItem?) {
        when (helper.itemViewType) {
            ArithmeticItem.TYPE_UNIT -> helper.itemView.run {
                findViewById<TextView>(R.id.unitTitle).text = item?.unit
            }
            ArithmeticItem.TYPE_SECTION_LEFT -> helper.itemView.run {
                // Joins unit and section numbers with a dash, e.g. unit 2, section 3 gives "2-3".
                findViewById<TextView>(R.id.sectionIndexLeft).text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"
                findViewById<TextView>(R.id.sectionNameLeft).text = item?.section?.sectionTitle
                // Only available items get a cover and either stars or a hint; learnHere wins, so
                // a row to learn shows the hint and no stars.
                if (item != null && item.available) {
                    // A section view type only arises from getItemType when section is set, which
                    // this assertion relies on.
                    item.section!!.run {
                        bindLeftCover(helper, unitIndex)
                        if (item.learnHere) {
                            hideLeftStars(helper)
                            showLeftLearnHint(helper)
                            findViewById<TextView>(R.id.sectionNameLeft).text = item.section?.sectionTitle.toString()
                        } else {
                            // The stored score is turned into a star level by ScoreCalculator
                            // before display.
                            showLeftStars(helper, ScoreCalculator.getScoreLevel(score))
                            hideLeftLearnHint(helper)
                        }
                    }
                } else {
                    resetLeftCover(helper)
                    hideLeftStars(helper)
                    hideLeftLearnHint(helper)
                }
                // The action is replaced on every bind so a reused cover reports its current item;
                // adapterPosition is read when tapped, not when bound.
                findViewById<BounceImageBtn>(R.id.bookCoverLeft).setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }
            // Mirrors the left branch using the right-column view ids.
            ArithmeticItem.TYPE_SECTION_RIGHT -> helper.itemView.run {
                findViewById<TextView>(R.id.sectionIndexRight).text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"
                findViewById<TextView>(R.id.sectionNameRight).text = item?.section?.sectionTitle
                if (item != null && item.available) {
                    item.section!!.run {
                        bindRightCover(helper, unitIndex)
                        if (item.learnHere) {
                            hideRightStars(helper)
                            showRightLearnHint(helper)
                            findViewById<TextView>(R.id.sectionNameRight).text = item.section?.sectionTitle.toString()
                        } else {
                            showRightStars(helper, ScoreCalculator.getScoreLevel(score))
                            hideRightLearnHint(helper)
                        }
                    }
                } else {
                    resetRightCover(helper)
                    hideRightStars(helper)
                    hideRightLearnHint(helper)
                }
                findViewById<BounceImageBtn>(R.id.bookCoverRight).setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }
            ArithmeticItem.TYPE_RED_PACKET_LEFT -> helper.itemView.run {
                // A null item passes -1 as the red-packet type.
                findViewById<HomeDictationRedPacket>(R.id.redPacketLeft).setRedPacketType(item?.scholarType?:-1)
                findViewById<HomeDictationRedPacket>(R.id.redPacketLeft).setOnClickListener { listener.onItemClick(item, helper.adapterPosition) }
            }
            ArithmeticItem.TYPE_RED_PACKET_RIGHT -> helper.itemView.run {
                findViewById<HomeDictationRedPacket>(R.id.redPacketRight).setRedPacketType(item?.scholarType?:-1)
                findViewById<HomeDictationRedPacket>(R.id.redPacketRight).setOnClickListener { listener.onItemClick(item, helper.adapterPosition) }
            }
        }
    }

    /**
     * Cycles among three covers by unit number: remainder 0 and 2 each pick an image, and anything
     * else falls to the else branch, e.g. unit 4 gives 4 % 3 = 1. It also shows the index label
     * that resetLeftCover hides.
     */
    private fun bindLeftCover(helper: BaseViewHolder, unit: Int) {
        val cover = when (unit % 3) {
            0 -> 2131558472
            2 -> 2131558470
            else -> 2131558471
        }
        helper.itemView.run {
            findViewById<BounceImageBtn>(R.id.bookCoverLeft).setImageResource(cover)
            findViewById<TextView>(R.id.sectionIndexLeft).visibility = View.VISIBLE
        }
    }

    private fun bindRightCover(helper: BaseViewHolder, unit: Int) {
        val cover = when (unit % 3) {
            0 -> 2131558472
            2 -> 2131558470
            else -> 2131558471
        }
        helper.itemView.run {
            findViewById<BounceImageBtn>(R.id.bookCoverRight).setImageResource(cover)
            findViewById<TextView>(R.id.sectionIndexRight).visibility = View.VISIBLE
        }
    }

    /**
     * Used for null or unavailable items: sets one fixed image on the cover and hides the index
     * label while keeping its layout space.
     */
    private fun resetLeftCover(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<BounceImageBtn>(R.id.bookCoverLeft).setImageResource(2131558431)
            findViewById<TextView>(R.id.sectionIndexLeft).visibility = View.INVISIBLE
        }
    }

    private fun resetRightCover(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<BounceImageBtn>(R.id.bookCoverRight).setImageResource(2131558431)
            findViewById<TextView>(R.id.sectionIndexRight).visibility = View.INVISIBLE
        }
    }

    /**
     * The learn-here image and the ripple are always shown or hidden together.
     */
    private fun showLeftLearnHint(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<ImageView>(R.id.learnHereLeft).visibility = View.VISIBLE
            findViewById<XXBRippleView>(R.id.rippleLeft).visibility = View.VISIBLE
        }
    }

    private fun hideLeftLearnHint(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<ImageView>(R.id.learnHereLeft).visibility = View.INVISIBLE
            findViewById<XXBRippleView>(R.id.rippleLeft).visibility = View.INVISIBLE
        }
    }

    private fun showRightLearnHint(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<ImageView>(R.id.learnHereRight).visibility = View.VISIBLE
            findViewById<XXBRippleView>(R.id.rippleRight).visibility = View.VISIBLE
        }
    }

    private fun hideRightLearnHint(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<ImageView>(R.id.learnHereRight).visibility = View.INVISIBLE
            findViewById<XXBRippleView>(R.id.rippleRight).visibility = View.INVISIBLE
        }
    }

    /**
     * When this holder's position equals pendingPosition, the stars are set through a 500 ms
     * delayed post using the one-argument setLightStars, and pendingPosition goes back to -1, so
     * only the first matching bind takes this path. Other binds call the three-argument form with
     * both flags false. The delayed lambda looks the view up again from helper.itemView when it
     * runs.
     */
    private fun showLeftStars(helper: BaseViewHolder, star: Int) {
        helper.itemView.run {
            // the pending position gets its stars lit after a short delay
            if (pendingPosition == helper.adapterPosition) {
                findViewById<ArithmeticStars>(R.id.starsLeft).postDelayed({ helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).setLightStars(star) }, 500)
                pendingPosition = -1
            } else {
                findViewById<ArithmeticStars>(R.id.starsLeft).setLightStars(star, false, false)
            }
            findViewById<View>(R.id.bgStarsLeft).visibility = View.VISIBLE
            findViewById<ArithmeticStars>(R.id.starsLeft).visibility = View.VISIBLE
        }
    }

    /**
     * Same as showLeftStars for the right column; pendingPosition is shared, so whichever side
     * binds that position first uses it.
     */
    private fun showRightStars(helper: BaseViewHolder, star: Int) {
        helper.itemView.run {
            // the pending position gets its stars lit after a short delay
            if (pendingPosition == helper.adapterPosition) {
                findViewById<ArithmeticStars>(R.id.starsRight).postDelayed({ helper.itemView.findViewById<ArithmeticStars>(R.id.starsRight).setLightStars(star) }, 500)
                pendingPosition = -1
            } else {
                findViewById<ArithmeticStars>(R.id.starsRight).setLightStars(star, false, false)
            }
            findViewById<View>(R.id.bgStarsRight).visibility = View.VISIBLE
            findViewById<ArithmeticStars>(R.id.starsRight).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the star background and the stars together, keeping their layout space.
     */
    private fun hideLeftStars(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<View>(R.id.bgStarsLeft).visibility = View.INVISIBLE
            findViewById<ArithmeticStars>(R.id.starsLeft).visibility = View.INVISIBLE
        }
    }

    private fun hideRightStars(helper: BaseViewHolder) {
        helper.itemView.run {
            findViewById<View>(R.id.bgStarsRight).visibility = View.INVISIBLE
            findViewById<ArithmeticStars>(R.id.starsRight).visibility = View.INVISIBLE
        }
    }

    /**
     * Chooses the view id by the holder's type: red-packet rows stop their animation, and section
     * rows call recycle on the cover button. The safe calls skip a view the layout does not
     * contain.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == ArithmeticItem.TYPE_RED_PACKET_LEFT) {
            holder.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketLeft)?.stopAnimation(true)
        }
        if (holder.itemViewType == ArithmeticItem.TYPE_RED_PACKET_RIGHT) {
            holder.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight)?.stopAnimation(true)
        }
        if (holder.itemViewType == ArithmeticItem.TYPE_SECTION_LEFT) {
            holder.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft)?.recycle()
        }
        if (holder.itemViewType == ArithmeticItem.TYPE_SECTION_RIGHT) {
            holder.itemView.findViewById<BounceImageBtn>(R.id.bookCoverRight)?.recycle()
        }
    }

    /**
     * Stores the position, then rebinds every row so that the marked row goes through the
     * delayed-stars path in showLeftStars or showRightStars.
     */
    fun setPendingPosition(pendingPosition: Int) {
        this@HomeArithmeticAdapter.pendingPosition = pendingPosition
        notifyDataSetChanged()
    }

    /**
     * A non-empty unit makes a heading row; otherwise section decides between section and
     * red-packet rows, and side picks the column. scholarType, learnHere and available are mutable
     * and are read on each bind.
     */
    class ArithmeticItem(
            private val side: Int,
            val unit: String?,
            val unitId: Int,
            val section: HomeBookCatalogBean.Section?,
            var scholarType: Int,
            var learnHere: Boolean,
            var available: Boolean) : MultiItemEntity {

        // side 11 is the left column
        override fun getItemType(): Int = if (unit.isNullOrEmpty())
            /**
             * Example: unit null, section present and side 11 gives TYPE_SECTION_LEFT (2); the
             * same item with side 12 gives TYPE_SECTION_RIGHT (3). An empty unit string counts as
             * no unit.
             */
            if (section != null)
                if (side == 11) TYPE_SECTION_LEFT else TYPE_SECTION_RIGHT
            else
                if (side == 11) TYPE_RED_PACKET_LEFT else TYPE_RED_PACKET_RIGHT
        else TYPE_UNIT

        companion object {

            /**
             * These values must stay distinct, because they are the keys registered in init and
             * matched in convert and onViewRecycled.
             */
            const val TYPE_UNIT = 1
            const val TYPE_SECTION_LEFT = 2
            const val TYPE_SECTION_RIGHT = 3
            const val TYPE_RED_PACKET_LEFT = 4
            const val TYPE_RED_PACKET_RIGHT = 5
        }
    }

    /**
     * Receives taps from covers and red packets; item may be null, and position is the holder's
     * adapter position at tap time.
     */
    interface OnItemClickListener {
        fun onItemClick(item: ArithmeticItem?, position: Int)
    }
}
