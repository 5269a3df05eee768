/*
 * Turns a flat list of ListenItem rows into a RecyclerView list with five layouts: unit headers,
 * section cells and dictation red packets, with section and dictation cells on a left or right
 * side. Each ListenItem picks its own view type from the fields that are set. convert fills the
 * layout for that type and sends taps on a cover or red packet to the OnItemClickListener.
 * markPendingPosition stores one position and rebinds every row, so the star animation plays on
 * the next bind of that section and the mark is then cleared. onViewRecycled stops animations on
 * views that leave the screen.
 */
package com.belvatia.activity.ui.indexnew.listen

import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem.Companion.TYPE_DICTATION_LEFT
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem.Companion.TYPE_DICTATION_RIGHT
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem.Companion.TYPE_SECTION_LEFT
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem.Companion.TYPE_SECTION_RIGHT
import com.belvatia.activity.ui.indexnew.listen.HomeListenAdapter.ListenItem.Companion.TYPE_UNIT
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.BounceImageBtn
import com.belvatia.activity.widget.HomeDictationRedPacket
import com.belvatia.activity.widget.XXBRippleView

/**
 * List order is display order; each row's layout comes from ListenItem.getItemType together with
 * the layouts registered in init.
 */
class HomeListenAdapter(
    list: MutableList<ListenItem>,
    private val listener: OnItemClickListener,
    targetMarker: Marker? = null
) : BaseMultiItemQuickAdapter<ListenItem, BaseViewHolder>(list) {

    /**
     * Registers one layout per view type; the constants here must match the values getItemType
     * returns, so a new row kind needs both a constant and a line here.
     */
    init {
        addItemType(TYPE_UNIT, R.layout.item_unit_listen)
        addItemType(TYPE_SECTION_LEFT, R.layout.item_listen_section_left)
        addItemType(TYPE_SECTION_RIGHT, R.layout.item_listen_section_right)
        addItemType(TYPE_DICTATION_LEFT, R.layout.item_listen_dictation_left)
        addItemType(TYPE_DICTATION_RIGHT, R.layout.item_listen_dictation_right)
    }

    /**
     * Receives taps on section covers and dictation red packets; item is nullable because convert
     * gets a nullable item, and position is read when the tap happens.
     */
    interface OnItemClickListener {
        fun onItemClick(item: ListenItem?, position: Int)
    }

    /**
     * Has no members; in this class it is only the type of the optional targetMarker constructor
     * argument.
     */
    interface Marker

    /**
     * One row of the list; whether unit, section or neither is set decides the row kind, and side
     * matters only for section and dictation rows. scholarType, learnHere and available are
     * mutable, and convert reads them on every bind, so changes show once the adapter is notified.
     */
    class ListenItem(
        private val side: Int,
        val unit: String?,
        val unitId: Int,
        val section: HomeBookCatalogBean.Section?,
        var scholarType: Int,
        var learnHere: Boolean,
        var available: Boolean
    ) : MultiItemEntity {

        companion object {
            /**
             * Any side value other than SIDE_LEFT counts as right, so there is no right-side
             * constant.
             */
            const val SIDE_LEFT = 11
            const val TYPE_UNIT = 1
            const val TYPE_SECTION_LEFT = 2
            const val TYPE_SECTION_RIGHT = 3
            const val TYPE_DICTATION_RIGHT = 5
            const val TYPE_DICTATION_LEFT = 4
        }

        /**
         * Checked in order: a non-empty unit wins over a section, and a section wins over the
         * dictation fallback. Example: unit null, section set, side 11 gives TYPE_SECTION_LEFT;
         * unit null, section null, side 0 gives TYPE_DICTATION_RIGHT.
         */
        override fun getItemType(): Int = when {
            !unit.isNullOrEmpty() -> TYPE_UNIT
            section != null -> when {
                side == SIDE_LEFT -> TYPE_SECTION_LEFT
                else -> TYPE_SECTION_RIGHT
            }
            else -> when {
                side == SIDE_LEFT -> TYPE_DICTATION_LEFT
                else -> TYPE_DICTATION_RIGHT
            }
        }
    }

    // adapter position whose stars are animated on the next bind
    private var pendingPosition: Int = -1

    /**
     * The mark is cleared only when bindLeftStars or bindRightStars binds that position, so if
     * that row shows no stars, because it is unavailable or learnHere, the mark stays.
     */
    fun markPendingPosition(position: Int) {
        pendingPosition = position
        notifyDataSetChanged()
    }

    /**
     * Branches on the holder's view type rather than on item fields, so each branch touches only
     * the views of its own layout.
     */
    override fun convert(helper: BaseViewHolder, item: ListenItem?) {
        when (helper.itemViewType) {
            TYPE_UNIT -> {
                helper.itemView.findViewById<TextView>(R.id.unitTitle).text = item?.unit
            }
            // Cover, stars and hint are set in every path, because holders are reused and would
            // otherwise keep the state of the row they showed before.
            TYPE_SECTION_LEFT -> {
                val view = helper.itemView
                val sectionIndex = view.findViewById<TextView>(R.id.sectionIndexLeft)
                // Label is unit-section, for example unitIndex 3 and sectionIndex 2 give "3-2".
                sectionIndex.text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"

                val sectionTitle = view.findViewById<TextView>(R.id.sectionNameLeft)
                sectionTitle.text = item?.section?.sectionTitle
                // Comparing with true also sends a null item down the unavailable path, which
                // resets the cover and hides the stars and the hint.
                if (item?.available == true) {
                    // Rows marked available are expected to carry a section; the !! throws if
                    // section is null.
                    bindLeftCover(helper, item.section!!.unitIndex)
                    if (item.learnHere) {
                        hideLeftStars(helper)
                        showLeftLearnHint(helper)
                        sectionTitle.text = item.section?.sectionTitle.toString()
                    } else {
                        // The section score becomes a star level through ScoreCalculator, and that
                        // level is passed to setLightStars.
                        bindLeftStars(helper, ScoreCalculator.getScoreLevel(item.section!!.score))
                        hideLeftLearnHint(helper)
                    }
                } else {
                    resetLeftCover(helper)
                    hideLeftStars(helper)
                    hideLeftLearnHint(helper)
                }

                // The action is replaced on each bind so the tap reports this bind's item, and
                // adapterPosition is read at tap time, not when the row is bound.
                view.findViewById<BounceImageBtn>(R.id.bookCoverLeft).setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }
            // Same steps as the left branch but with the right-side view ids; a change on one side
            // usually needs the same change here.
            TYPE_SECTION_RIGHT -> {
                val sectionIndex = helper.itemView.findViewById<TextView>(R.id.sectionIndexRight)
                sectionIndex.text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"

                val sectionTitle = helper.itemView.findViewById<TextView>(R.id.sectionNameRight)
                sectionTitle.text = item?.section?.sectionTitle
                if (item?.available == true) {
                    bindRightCover(helper, item.section!!.unitIndex)
                    if (item.learnHere) {
                        hideRightStars(helper)
                        showRightLearnHint(helper)
                        sectionTitle.text = item.section?.sectionTitle.toString()
                    } else {
                        bindRightStars(helper, ScoreCalculator.getScoreLevel(item.section!!.score))
                        hideRightLearnHint(helper)
                    }
                } else {
                    resetRightCover(helper)
                    hideRightStars(helper)
                    hideRightLearnHint(helper)
                }

                helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverRight).setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }
            TYPE_DICTATION_LEFT -> {
                // A null item passes -1 as the red packet type.
                helper.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketLeft).setRedPacketType(item?.scholarType ?: -1)
                helper.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketLeft).setOnClickListener {
                    listener.onItemClick(item, helper.adapterPosition)
                }
            }
            TYPE_DICTATION_RIGHT -> {
                helper.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight).setRedPacketType(item?.scholarType ?: -1)
                helper.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight).setOnClickListener {
                    listener.onItemClick(item, helper.adapterPosition)
                }
            }
        }
    }

    /**
     * Called when a holder leaves the screen; it stops the red packet animation or recycles the
     * bounce button of that layout, and ?. skips a view that findViewById does not find.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == TYPE_DICTATION_LEFT) {
            holder.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketLeft)?.stopAnimation(true)
        }
        if (holder.itemViewType == TYPE_DICTATION_RIGHT) {
            holder.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight)?.stopAnimation(true)
        }
        if (holder.itemViewType == TYPE_SECTION_LEFT) {
            holder.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft)?.recycle()
        }
        if (holder.itemViewType == TYPE_SECTION_RIGHT) {
            holder.itemView.findViewById<BounceImageBtn>(R.id.bookCoverRight)?.recycle()
        }
    }

    /**
     * Example: unitIndex 4 gives 4 % 3 = 1 and takes the else case, and unitIndex 6 gives 0. A
     * negative unitIndex gives a negative remainder in Kotlin, which also falls to else. It also
     * shows the index label that resetLeftCover hides.
     */
    private fun bindLeftCover(helper: BaseViewHolder, unitIndex: Int) {
        // the cover image cycles through three pictures by unit
        val cover = when (unitIndex % 3) {
            0 -> 2131558469
            2 -> 2131558470
            else -> 2131558471
        }
        helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft).setImageResource(cover)
        helper.itemView.findViewById<TextView>(R.id.sectionIndexLeft).visibility = View.VISIBLE
    }

    /**
     * Same choice as bindLeftCover, applied to the right-side views.
     */
    private fun bindRightCover(helper: BaseViewHolder, unitIndex: Int) {
        // the cover image cycles through three pictures by unit
        val cover = when (unitIndex % 3) {
            0 -> 2131558469
            2 -> 2131558470
            else -> 2131558471
        }
        helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverRight).setImageResource(cover)
        helper.itemView.findViewById<TextView>(R.id.sectionIndexRight).visibility = View.VISIBLE
    }

    /**
     * Every unavailable row gets the same image, and the index label is made INVISIBLE so it keeps
     * its space in the layout.
     */
    private fun resetLeftCover(helper: BaseViewHolder) {
        helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft).setImageResource(2131558431)
        helper.itemView.findViewById<TextView>(R.id.sectionIndexLeft).visibility = View.INVISIBLE
    }

    private fun resetRightCover(helper: BaseViewHolder) {
        helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverRight).setImageResource(2131558431)
        helper.itemView.findViewById<TextView>(R.id.sectionIndexRight).visibility = View.INVISIBLE
    }

    /**
     * Example: with pendingPosition 5 and this holder at 5, the stars are lit after 500 ms with
     * the single-argument call and the mark resets to -1, so later binds draw the stars at once
     * with the two false flags. The delayed lambda finds the view again when it runs, so it acts
     * on whatever row the holder shows at that moment.
     */
    private fun bindLeftStars(helper: BaseViewHolder, stars: Int) {
        if (pendingPosition == helper.adapterPosition) {
            helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).postDelayed({
                helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).setLightStars(stars)
            }, 500L)
            pendingPosition = -1
        } else {
            helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).setLightStars(stars, false, false)
        }
        helper.itemView.findViewById<View>(R.id.bgStarsLeft).visibility = View.VISIBLE
        helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).visibility = View.VISIBLE
    }

    /**
     * Right-side copy of bindLeftStars; both read and clear the one pendingPosition field, so only
     * one row at a time can be pending.
     */
    private fun bindRightStars(helper: BaseViewHolder, stars: Int) {
        if (pendingPosition == helper.adapterPosition) {
            helper.itemView.findViewById<ArithmeticStars>(R.id.starsRight).postDelayed({
                helper.itemView.findViewById<ArithmeticStars>(R.id.starsRight).setLightStars(stars)
            }, 500L)
            pendingPosition = -1
        } else {
            helper.itemView.findViewById<ArithmeticStars>(R.id.starsRight).setLightStars(stars, false, false)
        }
        helper.itemView.findViewById<View>(R.id.bgStarsRight).visibility = View.VISIBLE
        helper.itemView.findViewById<ArithmeticStars>(R.id.starsRight).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the row's layout the same whether or not stars show.
     */
    private fun hideLeftStars(helper: BaseViewHolder) {
        helper.itemView.findViewById<View>(R.id.bgStarsLeft).visibility = View.INVISIBLE
        helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).visibility = View.INVISIBLE
    }

    private fun hideRightStars(helper: BaseViewHolder) {
        helper.itemView.findViewById<View>(R.id.bgStarsRight).visibility = View.INVISIBLE
        helper.itemView.findViewById<ArithmeticStars>(R.id.starsRight).visibility = View.INVISIBLE
    }

    /**
     * Shown only for the row flagged learnHere, in place of its stars.
     */
    private fun showLeftLearnHint(helper: BaseViewHolder) {
        helper.itemView.findViewById<ImageView>(R.id.learnHereLeft).visibility = View.VISIBLE
        helper.itemView.findViewById<XXBRippleView>(R.id.rippleLeft).visibility = View.VISIBLE
    }

    private fun showRightLearnHint(helper: BaseViewHolder) {
        helper.itemView.findViewById<ImageView>(R.id.learnHereRight).visibility = View.VISIBLE
        helper.itemView.findViewById<XXBRippleView>(R.id.rippleRight).visibility = View.VISIBLE
    }

    private fun hideLeftLearnHint(helper: BaseViewHolder) {
        helper.itemView.findViewById<ImageView>(R.id.learnHereLeft).visibility = View.INVISIBLE
        helper.itemView.findViewById<XXBRippleView>(R.id.rippleLeft).visibility = View.INVISIBLE
    }

    private fun hideRightLearnHint(helper: BaseViewHolder) {
        helper.itemView.findViewById<ImageView>(R.id.learnHereRight).visibility = View.INVISIBLE
        helper.itemView.findViewById<XXBRippleView>(R.id.rippleRight).visibility = View.INVISIBLE
    }
}
