/*
 * Combines a handwriting view with two candidate lists: a horizontal strip and a five-column grid
 * that slides down over it. When HandWriteWord reports results, the listener filters the
 * characters, fills both adapters with the same list and shows the down arrow only if candidates
 * exist. Tapping a candidate in either list sends it to wordClickListener, then clears the writing
 * and candidates and collapses the grid. Whether the grid is hidden is stored only in its negative
 * translationY, which hideWords sets and showWords resets to 0.
 */
package com.belvatia.activity.widget.handwritepad

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import kotlinx.android.synthetic.main.pad_hand_write.view.*

class HandWritePad @JvmOverloads constructor(
        context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs) {


    private val horizontalAdapter = HorizontalWordAdapter(ArrayList())
    private val wordAdapter = WordAdapter(ArrayList())
    var wordClickListener: OnWordClickListener? = null
    // Built once in init and reassigned on each attach, so the listener that onDetachedFromWindow
    // removes comes back unchanged.
    private val recognizeListener: HandWriteWord.OnRecognizeListener

    init {
        LayoutInflater.from(context).inflate(R.layout.pad_hand_write, this)
        horizontalRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        horizontalRv.adapter = horizontalAdapter
        horizontalAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val word = horizontalAdapter.getItem(position)
                // If getItem returns null for the position, nothing is sent and the pad is not
                // cleared.
                word?.let {
                    wordClickListener?.onWordClicked(word.toString())
                    clearWriting()
                }
            }
        }

        // Five columns, matching the cell width that WordAdapter computes by dividing by 5.
        wordsRv.layoutManager = GridLayoutManager(context, 5)
        wordsRv.adapter = wordAdapter
        wordAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                val word = wordAdapter.getItem(position)
                word?.let {
                    wordClickListener?.onWordClicked(word.toString())
                    clearWriting()
                }
            }
        }

        // Posted so the grid's height is known after the first layout; shifting it up by its full
        // height starts it in the hidden state that toggleWords tests for.
        wordsRv.post(object : Runnable {
            override fun run() {
                wordsRv.translationY = -wordsRv.height.toFloat()
            }
        })

        recognizeListener = object : HandWriteWord.OnRecognizeListener {
            override fun onRecognized(words: CharArray) {
                val list = ArrayList<Char>()
                words.toList().forEach {
                    // Drops zero characters, so slots in the 50-char result array that hold zero
                    // never reach the adapters.
                    if (it.toString().isNotEmpty() && it.toInt() != 0) {
                        list.add(it)
                    }
                }
                horizontalAdapter.replaceData(list)
                wordAdapter.replaceData(list)
                if (list.isNotEmpty()) {
                    down.visibility = View.VISIBLE
                } else {
                    down.visibility = View.INVISIBLE
                }
            }
        }

        handWrite.recognizeListener = recognizeListener

        down.setOnClickListener(View.OnClickListener {
            toggleWords()
        })

        // Same steps as clearWriting, but no word is sent to wordClickListener.
        refresh.setOnClickListener(View.OnClickListener {
            down.visibility = View.INVISIBLE
            horizontalAdapter.replaceData(ArrayList<Char>())
            wordAdapter.replaceData(ArrayList<Char>())
            handWrite.clearStroke()
            hideWords()
        })

    }

    interface OnWordClickListener {
        fun onWordClicked(word: String)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the listener that onDetachedFromWindow cleared, so recognition works again
        // after re-attaching.
        handWrite.recognizeListener = recognizeListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // While detached, recognition results are not delivered to this pad.
        handWrite.recognizeListener = null
    }

    private fun hideWords() {
        // Moves the grid up by its own height; only when the animation ends is it set to GONE and
        // the strip shown again, while the arrow turns back at the start.
        wordsRv.animate().translationY(-wordsRv.height.toFloat()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                wordsRv.visibility = View.GONE
                horizontalRv.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animator?) {
                rotateArrow(0f)
            }
        }).start()
    }

    // Runs after each candidate tap, so every pick starts the next character with an empty pad and
    // collapsed grid.
    private fun clearWriting() {
        down.visibility = View.INVISIBLE
        horizontalAdapter.replaceData(ArrayList<Char>())
        wordAdapter.replaceData(ArrayList<Char>())
        handWrite.clearStroke()
        hideWords()
    }

    private fun toggleWords() {
        // the word grid is shifted above its place while hidden
        if (wordsRv.translationY < 0) {
            // Any offset of 0 or more counts as shown, including the 0 left by showWords.
            showWords()
        } else {
            hideWords()
        }
    }

    private fun showWords() {
        wordsRv.animate().translationY(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // The strip becomes INVISIBLE rather than GONE, so it keeps its space while the
                // grid covers it.
                wordsRv.visibility = View.VISIBLE
                horizontalRv.visibility = View.INVISIBLE
                rotateArrow(180f)
            }
        }).start()
    }

    private fun rotateArrow(rotation: Float) {
        down.animate().rotation(rotation).start()
    }

    class HorizontalWordAdapter(list: List<Char>) : BaseQuickAdapter<Char, BaseViewHolder>(R.layout.item_word, list) {
        override fun convert(helper: BaseViewHolder, item: Char?) {
            (helper.itemView.findViewById(R.id.word) as TextView).text = item?.toString()
        }
    }

    class WordAdapter(list: List<Char>) : BaseQuickAdapter<Char, BaseViewHolder>(R.layout.item_word_normal, list) {

        /**
         * Screen width minus 30 dp, split over the five grid columns; for example, a 1080 px
         * screen where dpToPx(30f) gives 90 yields (1080 - 90) / 5 = 198 px per cell.
         */
        private val itemWidth = (ScreenUtils.instance.screenWidth() - DensityUtils.dpToPx(30f)) / 5
        private val itemHeight = DensityUtils.dpToPx(44f)

        override fun convert(helper: BaseViewHolder, item: Char?) {
            val lp = helper.itemView.layoutParams
            lp.width = itemWidth
            lp.height = itemHeight
            (helper.itemView.findViewById(R.id.word) as TextView).text = item?.toString()
        }
    }

    fun isPanelCollapsed(): Boolean {
        val lp = rootLl?.layoutParams
        // A missing rootLl or missing layout params counts as height 0, so it is also reported as
        // collapsed.
        return (lp?.height ?: 0) == 0
    }

    fun setPanelHeight(newHeight: Int) {
        // Negative heights are clamped; for example, -20 becomes 0, which isPanelCollapsed then
        // reports as collapsed.
        val h = if (newHeight < 0) 0 else newHeight
        rootLl?.apply {
            layoutParams?.apply {
                height = h
            }
        }
        requestLayout()
        // Each resize also collapses the candidate grid.
        hideWords()
    }

}
