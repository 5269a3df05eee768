/*
 * Shows one word's card on a word-study screen: the headword or its meaning, a bracketed phonetic,
 * a speaker button, an example sentence with a tap-to-reveal translation, and an image. A tip area
 * opens up step by step as mistakes are counted. setData fills the views and, in study mode,
 * starts the pronunciation at once. setErrorCount then reveals the tip, but only when setData
 * marked the card as study mode, and wordInfo and studyModule are the state setData leaves for
 * these later calls.
 */
package com.belvatia.activity.ui.word.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.image.XXBImageLoader

class WordStudyChoiceExplainLayout(context: Context, attributeSet: AttributeSet): LinearLayout(context, attributeSet) {
    private var wordInfo: WordStudyToolBean.WordInfo? = null
    private var studyModule: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.word_study_choice_explain_layout, this)
        // Hides the tip area and wires the speaker and translation clicks; setData calls it again,
        // so every new word starts with the tip hidden.
        bindListeners()
    }

    private fun showWordPictureState() {
        findViewById<RelativeLayout>(R.id.tip_rl).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.tran_ll).visibility = View.GONE
        val info = wordInfo
        if (info == null) {
            findViewById<ImageView>(R.id.word_iv).visibility = View.GONE
            return
        }
        // A real photo is preferred and the pictogram is the fallback; the image stays hidden when
        // neither is set.
        val imgUrl = if (info.real_figure.isNullOrEmpty()) {
            info.pictogram
        } else {
            info.real_figure
        }
        if (imgUrl.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.word_iv).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.word_iv).visibility = View.VISIBLE
        }
    }

    private fun showMeaningState() {
        findViewById<ImageView>(R.id.word_iv).visibility = View.GONE
        findViewById<TextView>(R.id.tran_tv).visibility = View.GONE
        findViewById<TextView>(R.id.cha_tv).visibility = View.GONE
        val info = wordInfo
        if (info != null) {
            // tran_ll shows only when the first meaning has an example sentence, and the
            // translation button only when that sentence has a translation; cha_tv stays hidden
            // until the button is tapped.
            findViewById<LinearLayout>(R.id.tran_ll).visibility = if (info.meaningList.firstOrNull()?.sentence.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tran_tv).visibility = if (info.meaningList[0].sentenceTrans.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.tip_rl).visibility = View.VISIBLE
    }

    fun setErrorCount(errorCount: Int) {
        if (!studyModule) {
            return
        }
        // The first mistake reveals the picture, later ones the example sentence
        when (errorCount) {
            // Counts outside 1 to 3, including 0, leave the views as they are.
            1 -> {
                showWordPictureState()
            }
            2, 3 -> {
                showMeaningState()
            }
        }
    }

    fun setData(data: WordStudyToolBean.WordInfo, isStudyModule: Boolean) {
        bindListeners()
        this.wordInfo = data
        this.studyModule = isStudyModule
        // Clears the tapped state left on the translation button by the previous word.
        findViewById<TextView>(R.id.tran_tv).isSelected = false

        data.run {
            // Study mode shows the word itself; otherwise the first meaning is shown after its
            // part of speech, e.g. partOfSpeech "n." and meaning "m" give "n.m".
            val wordStr = if (isStudyModule) {
                word
            } else {
                val item = meaningList[0]
                if (item.partOfSpeech.isNullOrEmpty()) {
                    item.meaning
                } else {
                    "${item.partOfSpeech}${item.meaning}"
                }
            }
            findViewById<TextView>(R.id.word_tv).text = wordStr
            // The UK phonetic wins; with it missing the US one is used, e.g. UK null and US "ab"
            // give "[ab]", and with both missing the text is empty.
            val artStr = when {
                phoneticUK.isNullOrEmpty() -> {
                    if (phoneticUS.isNullOrEmpty()) "" else "[$phoneticUS]"
                }
                else -> {
                    "[$phoneticUK]"
                }
            }
            findViewById<TextView>(R.id.art_tv).text = artStr
            // Runs after wordInfo is assigned above, because playAudio reads the audio URLs from
            // that field.
            if (isStudyModule) {
                playAudio()
            }
            findViewById<TextView>(R.id.en_tv).text = data.meaningList[0].sentence
            findViewById<TextView>(R.id.cha_tv).text = data.meaningList[0].sentenceTrans
            val imgUrl = if (data.real_figure.isNullOrEmpty()) {
                data.pictogram
            } else {
                data.real_figure
            }
            // The image view is made visible here whatever the URL; showWordPictureState later
            // hides it when both image fields are empty.
            findViewById<ImageView>(R.id.word_iv).visibility = View.VISIBLE
            XXBImageLoader.instance
                .displayRoundImage(context, imgUrl, findViewById(R.id.word_iv), 10f)
        }
        // Outside study mode the ll and tip_rl containers are hidden, and setErrorCount returns
        // early, so the tip does not come back.
        if (!isStudyModule) {
            findViewById<RelativeLayout>(R.id.ll).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.tip_rl).visibility = View.GONE
        }
    }

    private fun playAudio() {
        wordInfo?.run {
            // The UK audio URL goes first, so WordAudioView plays it and uses the US URL only when
            // the UK one is empty.
            findViewById<WordAudioView>(R.id.auto_iv).playAudio(phoneticUKAudio ?: "", phoneticUSAudio ?: "", false)
        }
    }

    fun stopAudio() {
        findViewById<WordAudioView>(R.id.auto_iv).stopAudio(false)
    }

    private fun bindListeners() {
        findViewById<RelativeLayout>(R.id.tip_rl).visibility = View.GONE
        findViewById<WordAudioView>(R.id.auto_iv).setOnClickListener {
            playAudio()
        }
        findViewById<TextView>(R.id.tran_tv).setOnClickListener {
            findViewById<TextView>(R.id.tran_tv).isSelected = true
            findViewById<TextView>(R.id.cha_tv).visibility = View.VISIBLE
        }
    }

    fun releaseAudio() {
        findViewById<WordAudioView>(R.id.auto_iv).release()
    }
}
