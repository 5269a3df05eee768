/*
 * Shows a multiple-choice question for one word and reports whether the tapped option was right.
 * setData stores the word, the pool and the mode, rebuilds the options through buildOptions and
 * adds one item view per option. A tap goes to onOptionSelected, which marks the item and plays a
 * sound through checkAnswer, then notifies the listener. answerEnabled blocks further taps until a
 * 500 ms reset runs. release frees the SoundPool, which playResultSound creates lazily.
 */
package com.belvatia.activity.ui.word.view

import android.content.Context
import android.media.SoundPool
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.word.callback.ChoiceResultListener
import com.belvatia.activity.ui.word.base.helper.SoundPoolHelper
import kotlin.random.Random

class WordStudyToolChoiceLayout(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private var isMeaningMode: Boolean? = null
    private var currentWord: WordStudyToolBean.WordInfo? = null
    private var options: MutableList<String?> = mutableListOf()
    private var correctAnswer: String? = "vi.作答；作出反应；"
    private var soundPool: SoundPool? = null
    private var selectedItem: WordStudyToolChoiceItemView? = null
    private var wordPool: List<WordStudyToolBean.WordInfo> = mutableListOf()
    /**
     * Number of wrong options to draw. buildOptions lowers it when the pool is small and nothing
     * raises it again, so a pool of 2 leaves it at 2 for later questions too.
     */
    private var optionCount = 3
    private var clickedIndex = 0
    private var answerEnabled = true  // 做出选择后 不到消失不能再次点击

    init {
        orientation = VERTICAL
    }

    /**
     * 选项成立条件
     * 1.每个选项都不一样
     * 2.每个选项都不是当前单词的释义
     */
    private fun buildOptions() {
        options.clear()

        // 背词池里面单词数量 小于 答案数量时，答案数量改为背词池的单词数量
        if (wordPool.size < optionCount) {
            optionCount = wordPool.size
        }

        // The correct answer's text in the active mode. It is compared so that another word with
        // the same first meaning is never offered as a wrong option.
        val currentContent =
            currentWord?.let { if (isMeaningMode == true) getFirstPos(it) else it.word }
        // Counts the distinct wrong contents that can be drawn, so the loop below can end when the
        // pool has too few. Example: optionCount 3 and only two other words, which share one
        // meaning, give availableCount 1, and the loop stops after one option.
        val availableCount = wordPool.filter { it.word != currentWord?.word }
            .map { if (isMeaningMode == true) getFirstPos(it) else it.word }
            .filter { it != currentContent }
            .distinct().size
        while (options.size != minOf(optionCount, availableCount)) {
            // Draws by rejection: the current word, repeated contents and the correct text are
            // skipped and drawn again.
            val randomIndex = Random.nextInt(wordPool.size)
            val randomSelectedWord = wordPool[randomIndex]

            // 过滤掉当前选择的单词
            if (randomSelectedWord.word == currentWord?.word) {
                continue
            }

            // 当前选择的选项是 释义 或者 单词
            val currentOptionContent =
                if (isMeaningMode == true) getFirstPos(randomSelectedWord) else randomSelectedWord.word
            if (!options.contains(currentOptionContent) && currentOptionContent != currentContent) {
                options.add(currentOptionContent)
            }
        }


        // 将正确答案放进选项
        currentWord?.also {
            correctAnswer = if (isMeaningMode == true) getFirstPos(it) else it.word
            options.add(correctAnswer)
        }
        options.shuffle()
    }

    /**
     * 第一个释义：有词性时为词性加释义，否则只有释义
     */
    private fun getFirstPos(wordInfo: WordStudyToolBean.WordInfo): String {
        // Reads only the first meaning, so an empty meaningList throws IndexOutOfBoundsException.
        val meaningData = wordInfo.meaningList[0]
        return if (meaningData.partOfSpeech.isNullOrEmpty()) {
            meaningData.meaning.toString()
        } else {
            meaningData.partOfSpeech + meaningData.meaning
        }
    }

    fun setData(
        data: WordStudyToolBean.WordInfo,
        listener: ChoiceResultListener?,
        meaningMode: Boolean,
        allList: ArrayList<WordStudyToolBean.WordInfo>
    ) {
        currentWord = data
        wordPool = allList
        isMeaningMode = meaningMode
        removeAllViews()
        buildOptions()

        // Views are added in option order after removeAllViews, so the captured i is also the
        // child index that onOptionSelected and checkAnswer look up.
        for (i in 0 until options.size) {
            val view = WordStudyToolChoiceItemView(context, View.OnClickListener {
                clickedIndex = i
                if (!answerEnabled) return@OnClickListener
                onOptionSelected(i, it as? WordStudyToolChoiceItemView, listener)
            })
            view.setData(options[i])
            addView(view)
        }
    }

    private fun onOptionSelected(
        optionIndex: Int,
        createView: WordStudyToolChoiceItemView?,
        listener: ChoiceResultListener?
    ) {
        // 答案是否正确
        val showContent: String = createView?.showContent?:""
        val success = checkAnswer(showContent, optionIndex)
        // A correct answer reaches the listener after 500 ms and a wrong one at once. In both
        // cases the item is cleared and taps are re-enabled at 500 ms.
        var delay = 0L
        if (success) {
            delay = 500
        }
        answerEnabled = false
        postDelayed({
            listener?.onChoiceResult(optionIndex, success)
        }, delay)

        val curView =  getChildAt(optionIndex) as? WordStudyToolChoiceItemView?
        postDelayed({
            curView?.resetResult()
            answerEnabled = true
        }, 500)
    }

    /**
     * 判断答案
     */
    private fun checkAnswer(selectOptionContent: String, itemIndex: Int): Boolean {
        // Clears marks from an earlier tap. It also sets answerEnabled to true, but
        // onOptionSelected sets it to false right after this returns.
        resetOptions()
        selectedItem = getChildAt(itemIndex) as? WordStudyToolChoiceItemView?
        if (correctAnswer == selectedItem?.showContent) {
            playResultSound(true)
            selectedItem?.setResult(true)
            return true
        }
        playResultSound(false)
        selectedItem?.setResult(false)
        return false
    }


    private fun playResultSound(isCorrect: Boolean) {
        if (soundPool == null) {
            soundPool = SoundPoolHelper.createSoundPool()
        }
        // Pauses any sound still playing before the new one loads.
        soundPool?.autoPause()
        val audioId: Int =
            if (isCorrect) {
                R.raw.xs_word_answer_correct
            } else {
                R.raw.xs_word_answer_error
            }
        // Loading is asynchronous. Playback starts in the completion listener only for this sample
        // id and only when status is 0, meaning the load succeeded. Each call loads the sample
        // again and replaces the listener.
        val soundId = soundPool?.load(context, audioId, 1)
        soundPool?.setOnLoadCompleteListener { pool, sampleId, status ->
            if (soundId != null && sampleId == soundId) {
                if (status == 0) {
                    pool?.play(
                        soundId,
                        1f,
                        1f,
                        0,
                        0,
                        1f
                    )
                }
            }
        }
    }

    /**
     * Clears the result mark on every child item and allows taps again.
     */
    fun resetOptions() {
        answerEnabled = true

        for (i in 0 until childCount) {
            val choiceItemView = getChildAt(i) as? WordStudyToolChoiceItemView
            choiceItemView?.resetResult()
        }
    }

    fun release() {
        soundPool?.release()
        soundPool?.setOnLoadCompleteListener(null)
    }

}
