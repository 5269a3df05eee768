package com.belvatia.activity.widget

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.utils.DensityUtils

/**
 * The oral-arithmetic keyboard: one key (the given item layout, a TextView) per key text, in rows
 * of mode keys (mode 1 puts every key on one row). The "删除" key clears the typed answer, every
 * other key is handed to the listener as typed.
 */
class ArithmeticKeyboard(context: Context) : LinearLayout(context) {

    interface ArithmeticKeyListener {
        fun submitInput(s: String?)

        fun resetQuestion()
    }

    private var keyListener: ArithmeticKeyListener? = null

    init {
        orientation = VERTICAL
    }

    fun setArithmeticKeyListener(listener: ArithmeticKeyListener?) {
        keyListener = listener
    }

    class Builder(private val context: Context?) {
        private var mode = 3
        private var keyHeight = 40
        private var keyTextSize = 20
        private var padding = intArrayOf(0, 0, 0, 0)
        private var layoutRes = 0
        private var keys = arrayOf<String>()
        private var listener: ArithmeticKeyListener? = null
        private var container: ViewGroup? = null

        fun setMode(mode: Int) = apply { this.mode = mode }

        fun setKeyHeight(dp: Int) = apply { keyHeight = dp }

        fun setKeyTextSize(sp: Int) = apply { keyTextSize = sp }

        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = apply { padding = intArrayOf(left, top, right, bottom) }

        fun setLayoutRes(layoutRes: Int) = apply { this.layoutRes = layoutRes }

        fun setKeys(keys: Array<String>) = apply { this.keys = keys }

        fun setKeyListener(listener: ArithmeticKeyListener?) = apply { this.listener = listener }

        fun attachTo(container: ViewGroup?) = apply { this.container = container }

        fun build(): ArithmeticKeyboard {
            val keyboard = ArithmeticKeyboard(context!!)
            keyboard.setArithmeticKeyListener(listener)
            keyboard.setPadding(DensityUtils.dp2px(padding[0]), DensityUtils.dp2px(padding[1]),
                    DensityUtils.dp2px(padding[2]), DensityUtils.dp2px(padding[3]))
            val perRow = if (mode <= 1) keys.size.coerceAtLeast(1) else mode
            var row: LinearLayout? = null
            keys.forEachIndexed { index, key ->
                if (index % perRow == 0) {
                    row = LinearLayout(context).also { keyboard.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
                }
                val keyView = LayoutInflater.from(context).inflate(layoutRes, row, false) as TextView
                keyView.text = key
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyTextSize.toFloat())
                keyView.minHeight = DensityUtils.dp2px(keyHeight)
                keyView.setOnClickListener {
                    if (key == "删除") keyboard.keyListener?.resetQuestion() else keyboard.keyListener?.submitInput(key)
                }
                row?.addView(keyView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            container?.let {
                // Only a keyboard already shown in the first place is replaced.
                if (it.getChildAt(0) is ArithmeticKeyboard) it.removeViewAt(0)
                it.addView(keyboard, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return keyboard
        }
    }
}
