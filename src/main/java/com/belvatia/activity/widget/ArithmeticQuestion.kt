package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.belvatia.activity.data.model.SectionBean

/**
 * One oral-arithmetic question: its stem followed by the answer typed so far (result), which the
 * presenter grades once it is as long as the answer.
 */
class ArithmeticQuestion @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var stem = ""

    var result = ""
        private set

    fun setQuestion(question: SectionBean.TopicBean) {
        stem = question.stem ?: ""
        reset()
    }

    fun input(key: String) {
        result += key
        show()
    }

    fun reset() {
        result = ""
        show()
    }

    private fun show() {
        text = if (result.isEmpty()) "$stem ?" else "$stem$result"
    }
}
