package com.belvatia.activity.widget.choice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One answer row of a PK question: a tap (while the row is interactive and may bounce) bounces it,
 * colours it right or wrong and reports the option to the select listener.
 */
class PkChoiceView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** An option: its letter (the value a pick reports and selectOption matches), its text, and whether it is the answer. */
    data class Option(val value: String, val content: String, val isCorrect: Boolean)

    interface SelectListener {
        fun onSelect(value: String?, correct: Boolean)
    }

    var option: Option? = null
        set(value) {
            field = value
            text = value?.let { if (it.value.isEmpty()) it.content else "${it.value}. ${it.content}" }
        }
    var bounceEnable = true
    var selectListener: SelectListener? = null
    private var interactive = true
    private val shape = GradientDrawable()

    init {
        val density = resources.displayMetrics.density
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
        shape.cornerRadius = 24 * density
        background = shape
        showState(NORMAL)
        setOnClickListener {
            val picked = option ?: return@setOnClickListener
            if (!interactive || !bounceEnable) return@setOnClickListener
            bounce()
            setSelectedState(picked.isCorrect)
            setInteractive(false)
            selectListener?.onSelect(picked.value, picked.isCorrect)
        }
    }

    /** Colours the row as a right (true) or wrong (false) pick. */
    fun setSelectedState(correct: Boolean) {
        showState(if (correct) RIGHT else WRONG)
    }

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    private fun bounce() {
        animate().cancel()
        scaleX = 0.9f
        scaleY = 0.9f
        animate().scaleX(1f).scaleY(1f).setDuration(200).start()
    }

    private fun showState(state: Int) {
        shape.setColor(FILL[state])
        shape.setStroke((2 * resources.displayMetrics.density).toInt(), STROKE[state])
        setTextColor(if (state == NORMAL) Color.parseColor("#333333") else Color.WHITE)
    }

    private companion object {
        const val NORMAL = 0
        const val RIGHT = 1
        const val WRONG = 2
        val FILL = intArrayOf(Color.WHITE, Color.parseColor("#4CC46A"), Color.parseColor("#F2594B"))
        val STROKE = intArrayOf(Color.parseColor("#D9D9D9"), Color.parseColor("#36A352"), Color.parseColor("#CC3F33"))
    }
}
