/*
 * Renders a zigzag list of dictation steps, choosing one of two card layouts per item from the
 * side value each DictationStepWrapper reports. Each card shows a label for the step's subType.
 * Unavailable steps get a locked look; available ones show their earned stars or a learn-here
 * marker, plus a step icon. The presenter owns the wrappers and changes them in place.
 * setSelectedPosition marks one row so its stars animate on the next bind, and the mark is then
 * cleared. Taps on every card, locked or not, go to OnStepClickListener with the row's current
 * adapter position.
 */
package com.belvatia.activity.ui.dictation.second

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.BounceImageBtn

class DictationSecondAdapter(list: List<DictationStepWrapper>, private val listener: OnStepClickListener)
    : BaseMultiItemQuickAdapter<DictationSecondAdapter.DictationStepWrapper, BaseViewHolder>(list) {

    /**
     * Row whose stars should animate on its next bind; -1 means none. convert clears it once used,
     * so the animation plays only on the first rebind after setSelectedPosition.
     */
    private var selectedPosition = -1

    init {
        // 1: left-side step card, 2: right-side step card
        addItemType(1, 2131493328)
        addItemType(2, 2131493329)
    }

    /**
     * Rebinds every row rather than just the chosen one, since convert is where the mark is read
     * and consumed.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Both branches lay out the same states using left- or right-prefixed view ids; a null item is
     * drawn as locked with an empty label.
     */
    override fun convert(helper: BaseViewHolder, item: DictationStepWrapper?) {
        when(helper.itemViewType) {
            1 -> {
                helper.itemView.apply {
                    // The label depends only on subType 1, 2 or 3; any other value, or a null
                    // item, gives an empty label.
                    findViewById<TextView>(R.id.leftStepName).text = when(item?.subType) {
                        1 -> "我会写"
                        2 -> "我会认"
                        3 -> "词语"
                        else -> ""
                    }
                    // Locked state: fixed icon, no star backdrop, and both the stars and the
                    // learn-here marker hidden. The tap still reaches the listener with this row's
                    // position.
                    if (item == null || !item.available) {
                        findViewById<BounceImageBtn>(R.id.leftStepIv).setImageResource(2131558732)
                        findViewById<FrameLayout>(R.id.leftStarsFl).background = null
                        findViewById<ArithmeticStars>(R.id.leftStars).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.leftLearnHere).visibility = View.INVISIBLE
                        findViewById<BounceImageBtn>(R.id.leftStepIv).setAction(object : BounceImageBtn.BounceAction {
                            override fun run() {
                                // adapterPosition is read at tap time, not bind time, so a row
                                // that has moved since binding reports where it is now.
                                listener.onStepClick(helper.adapterPosition)
                            }
                        })
                    } else {
                        // A step with at least one star shows the star row on its backdrop and
                        // hides the marker; with none, the left card always shows the marker
                        // instead.
                        if (item.star > 0) {
                            // Only the marked row lights its stars after a 500 ms delay, with both
                            // flags set; every other starred row sets them at once with both flags
                            // cleared.
                            if (selectedPosition == helper.adapterPosition) {
                                findViewById<ArithmeticStars>(R.id.leftStars).postDelayed({
                                    findViewById<ArithmeticStars>(R.id.leftStars).setLightStars(item.star, true, true)
                                }, 500)
                                // Reset straight away, before the delayed call runs, so later
                                // rebinds of this row set the stars without the delay.
                                selectedPosition = -1
                            } else {
                                findViewById<ArithmeticStars>(R.id.leftStars).setLightStars(item.star, false, false)
                            }
                            findViewById<FrameLayout>(R.id.leftStarsFl).setBackgroundResource(2131231100)
                            findViewById<ArithmeticStars>(R.id.leftStars).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.leftLearnHere).visibility = View.INVISIBLE
                        } else {
                            findViewById<FrameLayout>(R.id.leftStarsFl).background = null
                            findViewById<ArithmeticStars>(R.id.leftStars).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.leftLearnHere).visibility = View.VISIBLE
                        }
                        // step icon by position of the step
                        findViewById<BounceImageBtn>(R.id.leftStepIv).setImageResource(when(item.index) {
                            // Index 0, 1 and 2 each get their own icon; any higher index reuses
                            // the icon of index 0.
                            0 -> 2131558733
                            1 -> 2131558735
                            2 -> 2131558734
                            else -> 2131558733
                        })
                        findViewById<BounceImageBtn>(R.id.leftStepIv).setAction(object : BounceImageBtn.BounceAction {
                            override fun run() {
                                listener.onStepClick(helper.adapterPosition)
                            }
                        })
                    }
                }
            }
            // Mirrors the left branch with right-side views, except for the no-star case below.
            2 -> {
                helper.itemView.apply {
                    findViewById<TextView>(R.id.rightStepName).text = when(item?.subType) {
                        1 -> "我会写"
                        2 -> "我会认"
                        3 -> "词语"
                        else -> ""
                    }
                    if (item == null || !item.available) {
                        findViewById<BounceImageBtn>(R.id.rightStepIv).setImageResource(2131558732)
                        findViewById<FrameLayout>(R.id.rightStarsFl).background = null
                        findViewById<ArithmeticStars>(R.id.rightStars).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.rightLearnHere).visibility = View.INVISIBLE
                        findViewById<BounceImageBtn>(R.id.rightStepIv).setAction(object : BounceImageBtn.BounceAction {
                            override fun run() {
                                listener.onStepClick(helper.adapterPosition)
                            }
                        })
                    } else {
                        if (item.star > 0) {
                            if (selectedPosition == helper.adapterPosition) {
                                findViewById<ArithmeticStars>(R.id.rightStars).postDelayed({
                                    findViewById<ArithmeticStars>(R.id.rightStars).setLightStars(item.star, true, true)
                                }, 500)
                                selectedPosition = -1
                            } else {
                                findViewById<ArithmeticStars>(R.id.rightStars).setLightStars(item.star, false, false)
                            }
                            findViewById<FrameLayout>(R.id.rightStarsFl).setBackgroundResource(2131231100)
                            findViewById<ArithmeticStars>(R.id.rightStars).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.rightLearnHere).visibility = View.INVISIBLE
                        } else if (item.learnHere) {
                            findViewById<FrameLayout>(R.id.rightStarsFl).background = null
                            findViewById<ArithmeticStars>(R.id.rightStars).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.rightLearnHere).visibility = View.VISIBLE
                        }
                        // step icon by position of the step
                        findViewById<BounceImageBtn>(R.id.rightStepIv).setImageResource(when(item.index) {
                            0 -> 2131558733
                            1 -> 2131558735
                            2 -> 2131558734
                            else -> 2131558733
                        })
                        findViewById<BounceImageBtn>(R.id.rightStepIv).setAction(object : BounceImageBtn.BounceAction {
                            override fun run() {
                                listener.onStepClick(helper.adapterPosition)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Receives the adapter position of the tapped card, for locked and available steps alike.
     */
    interface OnStepClickListener {
        fun onStepClick(position: Int)
    }

    /**
     * One step card. star, available and learnHere are vars because the presenter rewrites them in
     * place after events. list holds the step's words, whose scores and collected flags the
     * presenter also updates.
     */
    data class DictationStepWrapper(val subType: Int, val list: List<DictationListBean.Word>, var star: Int,
                                    var available: Boolean, private val side: Int, val index: Int,
                                    var learnHere: Boolean): MultiItemEntity {
        /**
         * side is private and surfaces only here, picking layout 1 or 2 from init; the presenter
         * sets 2 for even indexes and 1 for odd.
         */
        override fun getItemType() = side
    }
}
