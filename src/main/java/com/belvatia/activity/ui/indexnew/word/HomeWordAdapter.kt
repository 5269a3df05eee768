/*
 * Binds the word catalog list, which mixes unit rows and red-packet rows; WordItem picks the type
 * from whether it has a unit name. An available unit gets a cover chosen by its section index,
 * plus either a learn-here marker or a star rating from ScoreCalculator. A locked unit gets a
 * default cover with both hidden. Clicks on a cover or red packet go to the ItemClickListener with
 * the row's current adapter position. setSelectedPosition marks one row and rebinds every row, and
 * only that row lights its stars after a delay. onViewRecycled stops red-packet animations and
 * releases cover buttons.
 */
package com.belvatia.activity.ui.indexnew.word

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.BounceImageBtn
import com.belvatia.activity.widget.HomeDictationRedPacket
import com.belvatia.activity.widget.XXBRippleView

class HomeWordAdapter(list: MutableList<WordItem>, private val listener: ItemClickListener) : BaseMultiItemQuickAdapter<HomeWordAdapter.WordItem, BaseViewHolder>(list) {

    /**
     * getItemType returns only these two view types, and each is paired with its layout here.
     */
    init {
        addItemType(WordItem.TYPE_ITEM, R.layout.layout_home_book_content_item)
        addItemType(WordItem.TYPE_SCHOLAR, R.layout.layout_home_book_content_red_packet_item)
    }

    /**
     * A value of -1 means no row is waiting for the delayed star animation. It goes back to -1 as
     * soon as the marked row binds.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: WordItem?) {
        // The holder's view type comes from item.getItemType, so the TYPE_ITEM branch can rely on
        // a non-empty unitName.
        when(helper.itemViewType) {
            WordItem.TYPE_ITEM -> {
                helper.itemView.findViewById<TextView>(R.id.sectionIndexLeft).text = item?.sectionIndex.toString()
                helper.itemView.findViewById<TextView>(R.id.sectionNameLeft).text = item?.unitName
                // The == true check treats a null item like a locked unit.
                if (item?.available == true) {
                    bindCover(helper, item.sectionIndex)
                    if (item.learnHere) {
                        hideStars(helper)
                        showLearnHere(helper)
                    } else {
                        showStars(helper, ScoreCalculator.getScoreLevel(item.score))
                        hideLearnHere(helper)
                    }
                } else {
                    bindDefaultCover(helper)
                    hideStars(helper)
                    hideLearnHere(helper)
                }
                // The action is reattached on every bind because holders are reused across items.
                // adapterPosition is read when the action runs, so it stays correct after rows
                // move.
                helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft).setAction(object : BounceImageBtn.BounceAction {
                    override fun run() {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }
            WordItem.TYPE_SCHOLAR -> {
                // A null item falls back to red-packet type -1.
                helper.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight).setRedPacketType(item?.scholarType ?: -1)
                helper.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        listener.onItemClick(item, helper.adapterPosition)
                    }
                })
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Stops the red-packet animation before the view is reused for another item.
        if (holder.itemViewType == WordItem.TYPE_SCHOLAR) {
            holder.itemView.findViewById<HomeDictationRedPacket>(R.id.redPacketRight)?.stopAnimation(true)
        }
        if (holder.itemViewType == WordItem.TYPE_ITEM) {
            holder.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft)?.release()
        }
    }

    private fun bindDefaultCover(helper: BaseViewHolder) {
        helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft).setImageResource(R.mipmap.default_cover)
        // INVISIBLE hides the index but keeps its layout space.
        helper.itemView.findViewById<TextView>(R.id.sectionIndexLeft).visibility = View.INVISIBLE
    }

    private fun bindCover(helper: BaseViewHolder, sectionIndex: Int) {
        // Covers cycle every three sections: 3 gives first, 4 gives third and 5 gives second. The
        // initial value also covers negative indices, whose remainder in Kotlin is negative and
        // matches no branch.
        var resId = R.mipmap.word_cover_third
        when(sectionIndex % 3) {
            0 -> resId = R.mipmap.word_cover_first
            1 -> resId = R.mipmap.word_cover_third
            2 -> resId = R.mipmap.word_cover_second
        }
        helper.itemView.findViewById<BounceImageBtn>(R.id.bookCoverLeft).setImageResource(resId)
        helper.itemView.findViewById<TextView>(R.id.sectionIndexLeft).visibility = View.VISIBLE
    }

    private fun hideLearnHere(helper: BaseViewHolder) {
        helper.itemView.findViewById<ImageView>(R.id.learnHereLeft).visibility = View.INVISIBLE
        helper.itemView.findViewById<XXBRippleView>(R.id.rippleLeft).visibility = View.INVISIBLE
    }

    private fun showLearnHere(helper: BaseViewHolder) {
        helper.itemView.findViewById<ImageView>(R.id.learnHereLeft).visibility = View.VISIBLE
        helper.itemView.findViewById<XXBRippleView>(R.id.rippleLeft).visibility = View.VISIBLE
    }

    private fun hideStars(helper: BaseViewHolder) {
        helper.itemView.findViewById<View>(R.id.bgStarsLeft).visibility = View.INVISIBLE
        helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).visibility = View.INVISIBLE
    }

    private fun showStars(helper: BaseViewHolder, stars: Int) {
        // The position is compared at bind time, so only the row rebound after setSelectedPosition
        // animates.
        if (selectedPosition == helper.adapterPosition) {
            // the freshly updated item lights its stars with a short delay
            helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).postDelayed({
                helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).setLightStars(stars)
            }, 500)
            // Cleared at once, so later rebinds of the same row, such as scrolling it back into
            // view, set the stars without the delay.
            selectedPosition = -1
        } else {
            helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).setLightStars(stars, false, false)
        }

        helper.itemView.findViewById<View>(R.id.bgStarsLeft).visibility = View.VISIBLE
        helper.itemView.findViewById<ArithmeticStars>(R.id.starsLeft).visibility = View.VISIBLE
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // This is a full rebind, so every visible row is redrawn and the row at position picks up
        // the delayed animation in showStars.
        notifyDataSetChanged()
    }

    class WordItem : MultiItemEntity {
        var sectionIndex: Int = 0
        var unitName: String? = null
        var unitId: Int = 0
        var score: Int = 0
        var scholarType: Int = 0
        var learnHere: Boolean = false
        /**
         * The constructor overwrites every field, including these defaults.
         */
        var available: Boolean = true

        constructor(sectionIndex: Int, unitName: String?, unitId: Int, score: Int, scholarType: Int, learnHere: Boolean, available: Boolean) {
            this.sectionIndex = sectionIndex
            this.unitName = unitName
            this.unitId = unitId
            this.score = score
            this.scholarType = scholarType
            this.learnHere = learnHere
            this.available = available
        }

        // entries without a unit name are shown as red packets
        override fun getItemType(): Int {
            return if (unitName.isNullOrEmpty()) {
                TYPE_SCHOLAR
            } else {
                TYPE_ITEM
            }
        }

        companion object {
            /**
             * These values are the view types registered in init and checked in convert and
             * onViewRecycled.
             */
            const val TYPE_ITEM = 1
            const val TYPE_SCHOLAR = 5
        }
    }

    interface ItemClickListener {
        /**
         * item is nullable because convert passes its own nullable item straight through;
         * HomeWordActivity drops nulls.
         */
        fun onItemClick(item: WordItem?, position: Int)
    }
}
