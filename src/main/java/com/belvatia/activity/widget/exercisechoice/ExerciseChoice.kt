/*
 * A single answer row: it inflates its layout straight into itself, shows an option label beside
 * rich-text content, and on a tap passes its option string to the OptionListener. bind fills the
 * views and installs the click handler. setListener may run before or after bind, because the
 * listener field is read only at tap time. The background and showResult methods then restyle the
 * same inflated views in place.
 */
package com.belvatia.activity.widget.exercisechoice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.widget.richtext.RichTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ExerciseChoice @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * With this as the parent, inflate attaches the layout to the row and returns the row itself,
     * so root.findViewById and findViewById search the same tree.
     */
    private lateinit var root: View
    private var option: String = ""
    private var content: String = ""
    /**
     * 0 shows the option label and any other value hides it; the panel passes 1 for true/false
     * rows.
     */
    private var index = 0
    private val textSize = 18 // 选项内容字体大小
    private var listener: OptionListener? = null

    init {
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        root = View.inflate(context, R.layout.layout_exercise_choice, this)
    }

    fun setListener(listener: OptionListener?) {
        this.listener = listener
    }

    fun bind(index: Int, option: String, content: String) {
        this.index = index
        this.option = option
        this.content = content
        updateViews()
        // The handler captures the option given here, so binding again replaces it with a handler
        // for the new option.
        setOnClickListener(createClickListener(option))
    }

    private fun updateViews() {
        root.findViewById<RichTextView>(R.id.tv_content)?.run {
            setTextSize(textSize.toFloat())
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift when
        // showResult reveals it.
        root.findViewById<ImageView>(R.id.iv_result)?.visibility = View.INVISIBLE
        if (index == 0) {
            root.findViewById<TextView>(R.id.tv_choice_option)?.visibility = View.VISIBLE
            root.findViewById<RichTextView>(R.id.tv_content)?.visibility = View.VISIBLE
            // An option "B" is shown as "B.".
            root.findViewById<TextView>(R.id.tv_choice_option)?.text = "$option."
            root.findViewById<RichTextView>(R.id.tv_content)?.setText(content)
        } else {
            root.findViewById<RichTextView>(R.id.tv_content)?.visibility = View.GONE
            root.findViewById<TextView>(R.id.tv_choice_option)?.visibility = View.INVISIBLE
            root.findViewById<RichTextView>(R.id.tv_content)?.visibility = View.VISIBLE
            root.findViewById<RichTextView>(R.id.tv_content)?.setText(content)
        }
    }

    fun reset() {
        root.findViewById<RichTextView>(R.id.tv_content).release()
    }

    fun setNormalBackground() {
        findViewById<FrameLayout>(R.id.sfl_root)?.setBackgroundResource(R.drawable.bg_exercise_choice_normal)
    }

    fun setHighlightBackground() {
        findViewById<FrameLayout>(R.id.sfl_root)?.setBackgroundResource(R.drawable.bg_exercise_choice_highlight)
    }

    fun showResult(result: Boolean) {
        root.findViewById<ImageView>(R.id.iv_result)?.visibility = View.VISIBLE
        // The label is hidden whenever the icon shows; true picks the right-answer icon and
        // background, false the wrong ones.
        root.findViewById<TextView>(R.id.tv_choice_option)?.visibility = View.INVISIBLE
        if (result) {
            root.findViewById<ImageView>(R.id.iv_result)?.setImageResource(R.drawable.bg_exercise_right)
            findViewById<FrameLayout>(R.id.sfl_root)?.setBackgroundResource(R.drawable.bg_exercise_choice_right)
        } else {
            root.findViewById<ImageView>(R.id.iv_result)?.setImageResource(R.drawable.bg_exercise_wrong)
            findViewById<FrameLayout>(R.id.sfl_root)?.setBackgroundResource(R.drawable.bg_exercise_choice_wrong)
        }
    }

    private fun createClickListener(option: String) = object : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            // With no listener set, a tap only reaches the analytics tracking call.
            listener?.onOptionSelected(option)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
