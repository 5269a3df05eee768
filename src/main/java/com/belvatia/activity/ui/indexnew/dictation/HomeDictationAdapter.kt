/*
 * Renders a dictation catalog as five row kinds: unit titles, left or right book sections, and
 * left or right red packets, with the layout picked from each DictationItem's getItemType. convert
 * fills each row. An available section gets a cover chosen by its unit, plus either a learn-here
 * marker or stars from ScoreCalculator.getScoreLevel. An unavailable section gets a placeholder
 * cover. Taps on covers and red packets go to OnItemActionListener with the holder's adapter
 * position. setHighlightPosition marks one row whose stars are set 500 ms later through
 * LeftStarsRunnable or RightStarsRunnable. onViewRecycled stops red-packet animations and recycles
 * cover buttons.
 */
package com.belvatia.activity.ui.indexnew.dictation

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.widget.BounceImageBtn
import kotlinx.android.synthetic.main.item_home_dictation_left.view.*
import kotlinx.android.synthetic.main.item_home_dictation_left_red_packet.view.*
import kotlinx.android.synthetic.main.item_home_dictation_right.view.*
import kotlinx.android.synthetic.main.item_home_dictation_right_red_packet.view.*
import kotlinx.android.synthetic.main.item_home_dictation_title.view.*

class HomeDictationAdapter(
        list: MutableList<DictationItem>,
        private val listener: OnItemActionListener
) :
        BaseMultiItemQuickAdapter<HomeDictationAdapter.DictationItem, BaseViewHolder>(list) {

    // Registers each item type constant with its own layout; getItemType returns only these five
    // values, so every row has a registered layout.
    init {
        addItemType(DictationItem.TYPE_TITLE, R.layout.item_home_dictation_title)
        addItemType(DictationItem.TYPE_LEFT_BOOK, R.layout.item_home_dictation_left)
        addItemType(DictationItem.TYPE_RIGHT_BOOK, R.layout.item_home_dictation_right)
        addItemType(DictationItem.TYPE_LEFT_RED_PACKET, R.layout.item_home_dictation_left_red_packet)
        addItemType(DictationItem.TYPE_RIGHT_RED_PACKET, R.layout.item_home_dictation_right_red_packet)
    }

    // Adapter position whose stars get the delayed update; -1 means none. The first star bind at
    // that position uses the mark and resets it, so later rebinds draw the stars at once.
    private var highlightPosition = -1

    // Dispatches on the holder's view type, which comes from item.getItemType, so in a book branch
    // the item was built with a non-null section.
    override fun convert(helper: BaseViewHolder, item: DictationItem?) {
        when (helper.itemViewType) {
            DictationItem.TYPE_TITLE -> {
                helper.itemView.unitTitle.text = item?.unitTitle

            }
            DictationItem.TYPE_LEFT_BOOK -> {
                // 目录
                helper.itemView.sectionIndexLeft.text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"
                helper.itemView.sectionNameLeft.text = item?.section?.sectionTitle
                // A null item fails `== true` and takes the disabled branch. Each branch sets both
                // the stars and the learn-here views, because a recycled holder keeps the previous
                // row's visibility.
                if (item?.isAvailable == true) {
                    // enabled
                    bindLeftBookCover(helper, item.section!!.unitIndex)
                    if (item.isLearnHere) {
                        // 显示开始学习
                        hideLeftStars(helper)
                        showLeftLearnHere(helper)
                        // Overwrites the name set above; toString() on a null title yields the
                        // text "null".
                        helper.itemView.sectionNameLeft.text = item.section?.sectionTitle.toString()
                    } else {
                        // 显示星级
                        showLeftStars(helper, ScoreCalculator.getScoreLevel(item.section!!.score))
                        hideLeftLearnHere(helper)
                    }
                } else {
                    // disabled
                    resetLeftCover(helper)
                    hideLeftStars(helper)
                    hideLeftLearnHere(helper)
                }
                // The action is rebound on every bind so it captures the current item.
                // adapterPosition is read at tap time, so it reflects moves made after binding.
                // Disabled sections also reach the listener.
                helper.itemView.bookCoverLeft.setAction(object:BounceImageBtn.BounceAction{
                    override fun run() {
                        listener.onItemAction(item, helper.adapterPosition)
                    }
                })
            }
            // Mirrors the left-book branch using the right-hand views.
            DictationItem.TYPE_RIGHT_BOOK -> {
                // 目录
                helper.itemView.sectionIndexRight.text = "${item?.section?.unitIndex}-${item?.section?.sectionIndex}"
                helper.itemView.sectionNameRight.text = item?.section?.sectionTitle
                if (item?.isAvailable == true) {
                    // enabled
                    bindRightBookCover(helper, item.section!!.unitIndex)
                    if (item.isLearnHere) {
                        // 显示开始学习
                        hideRightStars(helper)
                        showRightLearnHere(helper)
                        helper.itemView.sectionNameRight.text = item.section?.sectionTitle.toString()
                    } else {
                        // 显示星级
                        showRightStars(helper, ScoreCalculator.getScoreLevel(item.section!!.score))
                        hideRightLearnHere(helper)
                    }
                } else {
                    // disabled
                    resetRightCover(helper)
                    hideRightStars(helper)
                    hideRightLearnHere(helper)
                }
                helper.itemView.bookCoverRight.setAction(object:BounceImageBtn.BounceAction{
                    override fun run() {
                        listener.onItemAction(item, helper.adapterPosition)
                    }
                })
            }
            DictationItem.TYPE_LEFT_RED_PACKET -> {
                // A null item falls back to OrderNo (-1) as the red packet type.
                helper.itemView.redPacketLeft.setRedPacketType(item?.redPacketType
                        ?: DictationItem.OrderNo)
                // Forwards the click the same way as the book covers, reading adapterPosition when
                // clicked.
                helper.itemView.redPacketLeft.setOnClickListener({listener.onItemAction(item, helper.adapterPosition)})
            }
            DictationItem.TYPE_RIGHT_RED_PACKET -> {
                helper.itemView.redPacketRight.setRedPacketType(item?.redPacketType
                        ?: DictationItem.OrderNo)
                helper.itemView.redPacketRight.setOnClickListener({listener.onItemAction(item, helper.adapterPosition)})
            }
        }
    }

    // Rebinds every row so the marked row's star bind can see the match. If that position binds as
    // a title, red packet, disabled or learn-here row, no star bind runs and the mark stays set.
    fun setHighlightPosition(position: Int) {
        highlightPosition = position
        notifyDataSetChanged()
    }

    private fun bindLeftBookCover(helper: BaseViewHolder, sectionIndex: Int) {
        // For example, unitIndex 4 gives 4 % 3 = 1, which selects book_2. The else branch is
        // reached only for negative indexes, because Kotlin's % keeps the sign: -1 % 3 = -1.
        val cover = when (sectionIndex % 3) {
            0 -> R.drawable.dictation_btn_book_1
            1 -> R.drawable.dictation_btn_book_2
            2 -> R.drawable.dictation_btn_book_3
            else -> R.drawable.dictation_btn_book_2
        }
        helper.itemView.bookCoverLeft.setImageResource(cover)
        // Shows the index label again after resetLeftCover may have hidden it on a recycled view.
        helper.itemView.sectionIndexLeft.visibility = View.VISIBLE
    }

    private fun bindRightBookCover(helper: BaseViewHolder, sectionIndex: Int) {
        val cover = when (sectionIndex % 3) {
            0 -> R.drawable.dictation_btn_book_1
            1 -> R.drawable.dictation_btn_book_2
            2 -> R.drawable.dictation_btn_book_3
            else -> R.drawable.dictation_btn_book_2
        }
        helper.itemView.bookCoverRight.setImageResource(cover)
        helper.itemView.sectionIndexRight.visibility = View.VISIBLE
    }

    private fun resetLeftCover(helper: BaseViewHolder) {
        // INVISIBLE, not GONE, so the label keeps its layout space.
        helper.itemView.bookCoverLeft.setImageResource(R.drawable.dictation_book_bg_nostart)
        helper.itemView.sectionIndexLeft.visibility = View.INVISIBLE
    }

    private fun hideLeftStars(helper: BaseViewHolder) {
        helper.itemView.bgStarsLeft.visibility = View.INVISIBLE
        helper.itemView.starsLeft.visibility = View.INVISIBLE
    }

    private fun showLeftStars(helper: BaseViewHolder, lightStars: Int) {
        // Compares the mark with the position at bind time. On a match, the stars are set 500 ms
        // later by a posted runnable, and the mark is cleared so only one bind is delayed. The
        // visibility lines below run at once, so until the runnable runs the view shows its
        // earlier star state.
        if (highlightPosition == helper.adapterPosition) {
            helper.itemView.starsLeft.postDelayed(LeftStarsRunnable(helper, lightStars), 500L)
            highlightPosition = -1
        } else {
            helper.itemView.starsLeft.setLightStars(lightStars, false, false)
        }
        helper.itemView.bgStarsLeft.visibility = View.VISIBLE
        helper.itemView.starsLeft.visibility = View.VISIBLE
    }

    private fun hideLeftLearnHere(helper: BaseViewHolder) {
        helper.itemView.learnHereLeft.visibility = View.INVISIBLE
        helper.itemView.rippleLeft.visibility = View.INVISIBLE
    }

    private fun showLeftLearnHere(helper: BaseViewHolder) {
        helper.itemView.learnHereLeft.visibility = View.VISIBLE
        helper.itemView.rippleLeft.visibility = View.VISIBLE
    }

    private fun resetRightCover(helper: BaseViewHolder) {
        helper.itemView.bookCoverRight.setImageResource(R.drawable.dictation_book_bg_nostart)
        helper.itemView.sectionIndexRight.visibility = View.INVISIBLE
    }

    private fun showRightStars(helper: BaseViewHolder, lightStars: Int) {
        // Same delayed or immediate star handling as showLeftStars, for the right-hand views.
        if (highlightPosition == helper.adapterPosition) {
            helper.itemView.starsRight.postDelayed(RightStarsRunnable(helper, lightStars), 500L)
            highlightPosition = -1
        } else {
            helper.itemView.starsRight.setLightStars(lightStars, false, false)
        }
        helper.itemView.bgStarsRight.visibility = View.VISIBLE
        helper.itemView.starsRight.visibility = View.VISIBLE
    }

    private fun hideRightStars(helper: BaseViewHolder) {
        helper.itemView.bgStarsRight.visibility = View.INVISIBLE
        helper.itemView.starsRight.visibility = View.INVISIBLE
    }

    private fun showRightLearnHere(helper: BaseViewHolder) {
        helper.itemView.learnHereRight.visibility = View.VISIBLE
        helper.itemView.rippleRight.visibility = View.VISIBLE
    }

    private fun hideRightLearnHere(helper: BaseViewHolder) {
        helper.itemView.learnHereRight.visibility = View.INVISIBLE
        helper.itemView.rippleRight.visibility = View.INVISIBLE
    }

    // One callback serves every tappable row. position is adapterPosition at tap time and can be
    // -1 (RecyclerView.NO_POSITION) if the holder is no longer bound.
    interface OnItemActionListener {
        fun onItemAction(item: DictationItem?, position: Int)
    }

    // Row model: side chooses left or right. unitTitle, section and redPacketType pick the row
    // kind and its content. convert reads the mutable isLearnHere and isAvailable flags on each
    // bind.
    class DictationItem(
            private val side: Int,
            val unitTitle: String?,
            val unitId: Int,
            val section: HomeBookCatalogBean.Section?,
            var redPacketType: Int,
            var isLearnHere: Boolean,
            var isAvailable: Boolean
    ) : MultiItemEntity {

        companion object {
            const val TYPE_TITLE = 1
            const val TYPE_LEFT_BOOK = 2
            const val TYPE_RIGHT_BOOK = 3
            const val TYPE_LEFT_RED_PACKET = 4
            const val TYPE_RIGHT_RED_PACKET = 5

            /**
             * Red packet type used when the bound item is null.
             */
            const val OrderNo = -1

            /**
             * Only SIDE_LEFT is named; any other side value produces a right-hand row.
             */
            const val SIDE_LEFT = 11
        }

        /**
         * A non-empty unitTitle always gives a title row. Otherwise a section gives a book row,
         * and no section gives a red packet row. For example, side 11 with an empty title and a
         * section gives TYPE_LEFT_BOOK (2); side 0 with a null title and a null section gives
         * TYPE_RIGHT_RED_PACKET (5).
         */
        override fun getItemType(): Int =
                when {
                    unitTitle.isNullOrEmpty() -> when {
                        section != null -> if (side == SIDE_LEFT) {
                            TYPE_LEFT_BOOK
                        } else {
                            TYPE_RIGHT_BOOK
                        }
                        else -> if (side == SIDE_LEFT) {
                            TYPE_LEFT_RED_PACKET
                        } else {
                            TYPE_RIGHT_RED_PACKET
                        }
                    }
                    else -> TYPE_TITLE
                }
    }

    // Cleans up type-specific views when a holder leaves the list; each ?. call skips its step
    // when the synthetic lookup finds no such view.
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType == DictationItem.TYPE_LEFT_RED_PACKET) {
            holder.itemView.redPacketLeft?.stopAnimation(true)
        }
        if (holder.itemViewType == DictationItem.TYPE_RIGHT_RED_PACKET) {
            holder.itemView.redPacketRight?.stopAnimation(true)
        }

        if (holder.itemViewType == DictationItem.TYPE_LEFT_BOOK) {
            holder.itemView.bookCoverLeft?.recycle()
        }
        if (holder.itemViewType == DictationItem.TYPE_RIGHT_BOOK) {
            holder.itemView.bookCoverRight?.recycle()
        }
    }

}
