/*
 * Stacks one choice view per option vertically and passes answer picks to a listener. setOptions
 * rebuilds the views and hooks up each one's select callback. Any pick turns bouncing off on every
 * view, and a wrong pick also marks the view whose option is correct before the listener hears the
 * result. selectOption restores an earlier answer without notifying the listener.
 */
package com.belvatia.activity.widget.choice

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PkChoicePanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    var choiceListener: ChoiceListener? = null

    private val choiceViews = mutableListOf<PkChoiceView>()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared so a detached panel keeps no reference to its listener and stops reporting
        // picks.
        choiceListener = null
    }

    fun enableBounceExcept(exceptView: PkChoiceView) {
        choiceViews.forEach { view ->
            if (view != exceptView) {
                view.bounceEnable = true
            }
        }
    }

    fun disableBounceExcept(exceptView: PkChoiceView) {
        choiceViews.forEach { view ->
            if (view != exceptView) {
                view.bounceEnable = false
            }
        }
    }

    fun setOptions(options: List<PkChoiceView.Option>) {
        // Both the list and the child views are reset, so each call replaces the options rather
        // than appending to them; an empty list leaves the panel empty.
        choiceViews.clear()
        removeAllViews()
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        options.forEach { option ->
            val view = PkChoiceView(context!!, null)
            view.option = option
            choiceViews.add(view)
            view.selectListener = object : PkChoiceView.SelectListener {
                override fun onSelect(value: String?, correct: Boolean) {
                    // Once any answer is given, bouncing stops on every view, including the one
                    // that was picked.
                    choiceViews.forEach { it.bounceEnable = false }
                    if (!correct) {
                        bounceSelected()
                    }
                    choiceListener?.onChoiceSelected(value, correct)
                }
            }
            addView(view, lp)
        }
    }

    private fun findSelectedView(): PkChoiceView? {
        // Returns the first view whose option is correct, not the tapped one, or null if no option
        // is marked correct.
        choiceViews.forEach { view ->
            if (view.option?.isCorrect == true) {
                return view
            }
        }
        return null
    }

    fun selectOption(value: String?) {
        if (value == null) return
        var selectView: PkChoiceView? = null
        // Matches by value; if several options share a value, the last one wins.
        choiceViews.forEach { view ->
            if (view.option?.value == value) {
                selectView = view
            }
            view.bounceEnable = false
        }
        selectView?.let { view ->
            view.setSelectedState(view.option?.isCorrect ?: false)
            view.setInteractive(false)
        }
    }

    fun bounceSelected() {
        findSelectedView()?.setSelectedState(true)
    }

    interface ChoiceListener {
        fun onChoiceSelected(optionValue: String?, correct: Boolean)
    }
}
