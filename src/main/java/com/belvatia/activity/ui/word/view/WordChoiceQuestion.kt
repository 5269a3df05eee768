package com.belvatia.activity.ui.word.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean

/**
 * The question part of a word choice page: the English word with its phonetic symbol and a play
 * button (English to Chinese), or only the translation (Chinese to English).
 */
class WordChoiceQuestion(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val text = TextView(context).apply { textSize = 24f }
    private val phonetic = TextView(context)
    private val loading = ProgressBar(context).apply { visibility = View.GONE }
    private var type = CourseWordBean.Question.TYPE_ENGLISH_TO_CHINESE

    /** The play button of the word's audio; hidden for a Chinese to English question. */
    val button: ImageView? = ImageView(context).apply { setImageResource(R.mipmap.word_audio) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(text)
        addView(phonetic)
        addView(button)
        addView(loading)
    }

    fun bindType(type: Int): WordChoiceQuestion {
        this.type = type
        return this
    }

    fun bindWord(word: CourseWordBean.Word): WordChoiceQuestion {
        val chineseToEnglish = type == CourseWordBean.Question.TYPE_CHINESE_TO_ENGLISH
        text.text = if (chineseToEnglish) word.translate else word.word
        val symbol = word.phoneticUS ?: word.phoneticUK
        phonetic.text = if (symbol.isNullOrEmpty()) "" else "[$symbol]"
        phonetic.visibility = if (chineseToEnglish || symbol.isNullOrEmpty()) View.GONE else View.VISIBLE
        button?.visibility = if (chineseToEnglish) View.GONE else View.VISIBLE
        return this
    }

    /** The word has no audio. */
    fun showNoAudio() {
        loading.visibility = View.GONE
        button?.visibility = View.GONE
    }

    fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    fun hidePlayIndicator() {
        loading.visibility = View.GONE
    }
}
