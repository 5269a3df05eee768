/*
 * Inflates a word card and fills it from one WordInfo: the headword, a bracketed phonetic,
 * translation lines, styled example sentences and an image. setData stores the word and the
 * listener used by the continue and audio buttons bound at construction. getExp builds the example
 * text, using isWordInSentence and findWordStart to bold and enlarge the headword inside each
 * sentence, and shrinks and greys each translation. playAudio and stopAudio drive the audio view,
 * and scrollToTop resets the scroll position.
 */
package com.belvatia.activity.ui.word.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.word.callback.WordCardListener
import com.belvatia.activity.widget.ObservableScrollView
import java.util.regex.Pattern

class WordStudyToolWordCardLayout(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private var wordInfo: WordStudyToolBean.WordInfo? = null
    private var listener: WordCardListener? = null

    init {
        // Inflating into this layout makes every findViewById below resolve against the card's own
        // views.
        LayoutInflater.from(context).inflate(R.layout.xs_work_word_study_tool_card_layout, this)

        bindListeners()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.continue_tv).setOnClickListener {
            listener?.onCardAction()
        }

        findViewById<WordAudioView>(R.id.explain_auto_iv).setOnClickListener {
            playAudio()
        }
    }

    /**
     * Produces one block per meaning that has a non-empty sentence; meanings without one add
     * nothing, so the result may be empty.
     */
    private fun getExp(): SpannableStringBuilder {
        val allExp = SpannableStringBuilder("")
        wordInfo?.meaningList?.forEach {
            val sentence = it.sentence
            sentence?.apply {
                if (!this.isNullOrEmpty()) {
                    val exp = StringBuffer()
                    exp.append(sentence).append("\n").append(it.sentenceTrans).append("\n\n")
                    val spannable = SpannableString(exp)
                    val length = this.length
                    if (length > 0) {
                        // isWordInSentence is a plain substring test. findWordStart then needs a
                        // space-bounded match, so a substring-only hit gets no styling.
                        if (isWordInSentence(wordInfo!!.word!!, this)) {
                            val wordStart = findWordStart(this)
                            if (wordStart >= 0) {
                                // The span runs for the word's length from one located start, so
                                // only that one occurrence is styled.
                                spannable.setSpan(
                                    StyleSpan(Typeface.DEFAULT_BOLD.style),
                                    wordStart,
                                    wordStart + (wordInfo!!.word!!.length),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                                spannable.setSpan(
                                    RelativeSizeSpan(1.067f),
                                    wordStart,
                                    wordStart + (wordInfo!!.word!!.length),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }

                    //例句翻译
                    spannable.setSpan(
                        RelativeSizeSpan(0.8667f),
                        this.length,
                        exp.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    //文字颜色
                    spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor("#A9AFB3")),
                        this.length,
                        exp.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    allExp.append(spannable)
                }
            }
        }
        return allExp
    }

    private fun getTransContent(): String {
        val transContent = StringBuffer()
        // The !! needs wordInfo set; setData calls this only inside its non-null branch.
        wordInfo!!.meaningList.forEach {
            var pos = it.partOfSpeech
            // Null parts become empty strings so no "null" text is appended.
            pos = if (pos.isNullOrEmpty()) "" else pos
            transContent.append(pos)
            var meaning = it.meaning
            meaning = if (meaning.isNullOrEmpty()) "" else meaning
            transContent.append(meaning)

            // A newline follows every entry with a meaning. Entries with only a part of speech
            // run into the next one. Example: "n.苹果" and "v.吃" give "n.苹果\nv.吃\n".
            if (meaning.isNotEmpty()) {
                transContent.append("\n")
            }
        }
        return transContent.toString()
    }

    fun scrollToTop() {
        findViewById<ObservableScrollView>(R.id.os_ll)?.scrollTo(0, 0)
    }

    fun playAudio() {
        // The UK audio is passed first and the US audio second; a missing one is passed as an
        // empty string.
        wordInfo?.also {
            val view = findViewById<WordAudioView>(R.id.explain_auto_iv)
            val usAudio: String = it.phoneticUSAudio ?: ""
            val ukAudio: String = it.phoneticUKAudio ?: ""
            view.toggleAudio(ukAudio, usAudio)
        }
    }

    fun setData(
        data: WordStudyToolBean.WordInfo?,
        listener: WordCardListener
    ) {
        this.listener = listener
        this.wordInfo = data

        // Hidden first, so a null data argument leaves the image hidden.
        val explainIv = findViewById<ImageView>(R.id.explain_iv)
        explainIv.visibility = View.GONE

        data?.also {
            findViewById<TextView>(R.id.explain_title_tv).text = it.word

            // When both phonetics exist, the UK one is shown.
            findViewById<TextView>(R.id.explain_art_tv).text = when {
                !it.phoneticUK.isNullOrEmpty() -> "[" + it.phoneticUK.toString() + "]"
                !it.phoneticUS.isNullOrEmpty() -> "[" + it.phoneticUS.toString() + "]"
                else -> ""
            }

            findViewById<TextView>(R.id.explain_tran_tv).text = getTransContent()

            findViewById<TextView>(R.id.example_tv).apply {
                // The example area and tmp_tv show only when meaningList has entries. The text
                // still comes from getExp, which is empty if no entry has a sentence.
                if (it.meaningList.isNullOrEmpty()) {
                    visibility = GONE
                    this@WordStudyToolWordCardLayout.findViewById<TextView>(R.id.tmp_tv).visibility = GONE
                } else {
                    visibility = VISIBLE
                    this@WordStudyToolWordCardLayout.findViewById<TextView>(R.id.tmp_tv).visibility = VISIBLE
                }
                text = getExp()
            }

            // A real photo is preferred; the pictogram is the fallback.
            val imagePath = when {
                !it.real_figure.isNullOrEmpty() -> {
                    it.real_figure
                }
                else -> {
                    it.pictogram
                }
            }

            if (imagePath.isNullOrEmpty()) {
                explainIv.visibility = View.GONE
            } else {
                explainIv.visibility = View.VISIBLE
            }

            XXBImageLoader.instance.displayRoundImage(
                context,
                imagePath,
                explainIv, 10.0f
            )
        }
    }

    /**
     * True when the word occurs anywhere in the sentence, even inside a longer word: "cat" in
     * "concatenate" returns true.
     */
    private fun isWordInSentence(word: String, sentence: String): Boolean {
        if (sentence.isNotEmpty() && word.isNotEmpty()) {
            if (word == sentence) {
                return true
            } else {
                val strSplits = sentence.split(word)
                if (strSplits.size > 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the start of the first occurrence that has a space before it and a non-letter (or
     * the end) after it. A sentence starting with the word plus a space gives 0; no such
     * occurrence gives -1.
     */
    private fun findWordStart(s: String): Int {
        if (s.isEmpty()) {
            return -1
        }
        var preEndPos = -1
        // A sentence that starts with the word followed by a space yields 0, the sentence start.
        if (s.startsWith("${wordInfo!!.word!!} ")) {
            return 0
        }
        val pieces = s.split(" ${wordInfo!!.word!!}")
        if (pieces.size > 1) {
            val wordLength = wordInfo!!.word!!.length
            pieces.forEachIndexed { index, word ->
                if (index == 0) {
                    preEndPos = s.indexOf(word)
                } else {
                    if (word.isEmpty()) {
                        return preEndPos + pieces[index - 1].length + 1
                    } else {
                        val firstWord = word[0]
                        val pattern = Pattern.compile("[a-zA-Z]")
                        val matcher = pattern.matcher(firstWord.toString())
                        if (matcher.matches()) {
                            preEndPos = s.indexOf(word)
                        } else {
                            // A piece starting with a non-letter marks a whole-word match. The
                            // word begins wordLength characters before where that piece is first
                            // found in s.
                            return s.indexOf(word) - wordLength
                        }
                    }
                }
            }
        }
        return -1
    }

    fun stopAudio() {
        val view = findViewById<WordAudioView>(R.id.explain_auto_iv)
        view?.release()
    }

}
