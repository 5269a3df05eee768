/*
 * Drives a multiple-choice word drill. start() loads the word lists and a mode flag from the
 * fragment's arguments, and showNextWord() draws words at random until none are left, then reports
 * completion. onChoiceResult and onCardAction move each word through the answer, explanation and
 * next-word steps. These three methods share the wrongCount, answerLocked and answeredCorrectly
 * flags, which showNextWord clears for each new word. In study mode a word needs a correct pick,
 * and the explanation appears after the third miss; otherwise one miss shows the explanation and a
 * correct pick advances at once.
 */
package com.belvatia.activity.ui.word.wordstudytool.choice

import android.content.Context
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import kotlin.random.Random

class WordStudyChoicePresenterImpl(
    context: Context?,
    private val view: WordStudyChoiceView
) : WordStudyChoicePresenter {

    private var listener: WordStudyCompleteListener? = null
    private var isStudyModule = false
    private var currentWord: WordStudyToolBean.WordInfo? = null
    private var wrongCount = 0
    private var answerLocked = false
    private var answeredCorrectly = false
    private var pendingWords = mutableListOf<WordStudyToolBean.WordInfo>()
    private var totalWordList = arrayListOf<WordStudyToolBean.WordInfo>()

    private fun showNextWord(){
        // With no words left, the listener's onComplete is the only effect; if no listener is set,
        // nothing happens.
        if (pendingWords.size == 0) {
            listener?.onComplete()
            return
        }
        view.resetChoiceLayout()
        val index = Random.nextInt(pendingWords.size)
        val word = pendingWords[index].also { currentWord = it }
        word?.also {
            view.showExplain(it, isStudyModule)
            view.showChoices(it, isStudyModule, totalWordList)
            view.setCurrentWord(it)
        }
        // Removing the drawn word means each word in the list is shown once; the per-word flags
        // are then cleared so answers to the previous word do not carry over.
        pendingWords.removeAt(index)
        wrongCount = 0
        answerLocked = false
        answeredCorrectly = false
    }

    override fun setListener(listener: WordStudyCompleteListener) {
        this.listener = listener
    }

    override fun start() {
        (view as? WordStudyChoiceFragment) ?. also { fragment ->
            fragment.arguments ?.also {
                // Missing lists become empty, so showNextWord reports completion straight away.
                pendingWords = it.getParcelableArrayList("words") ?: arrayListOf()
                totalWordList = it.getParcelableArrayList("total_word_list") ?: arrayListOf()
                isStudyModule = it.getBoolean("is_study_module")
            }
            showNextWord()
        }
    }

    override fun onCardAction() {
        if (!isStudyModule) {
            if (answeredCorrectly) {
                showNextWord()
            } else {
                view.toggleExplain(false, false)
            }
            return
        }
        if (answeredCorrectly) {
            view.toggleExplain(false,true)
            showNextWord()
        } else {
            view.toggleExplain(false,false)
        }

    }

    override fun onChoiceResult(index: Int, isCorrect: Boolean) {
        if (!isStudyModule) {
            if (isCorrect) {
                answeredCorrectly = true
                showNextWord()
            } else {
                answerLocked = true
                view.toggleExplain(true, false)
            }
            return
        }
        if (isCorrect) {
            answeredCorrectly = true
            // Example: three misses set answerLocked, so the following correct pick skips the
            // explanation and goes straight to the next word; a first-try correct pick instead
            // shows the explanation with its second flag true.
            if (answerLocked) {
                showNextWord()
            } else {
                view.toggleExplain(true, true)
            }
        } else {
            wrongCount++
            // after more than two wrong answers the explanation is shown
            if (wrongCount > 2) {
                answerLocked = true
                view.toggleExplain(true, false)
            }
            view.setErrorCount(wrongCount)
        }
    }
}
