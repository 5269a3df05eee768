/*
 * Presenter for the sort drill. start() reads the word list from the fragment's arguments, and
 * each onSpellComplete draws and removes a random word until the list is empty, then calls
 * onComplete. A wrong choice result slides in the explanation, and the card action resets the sort
 * layout and slides the explanation away.
 */
package com.belvatia.activity.ui.word.wordstudytool.sort

import android.content.Context
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import kotlin.random.Random

class WordStudySortPresenterImpl(
    context: Context?,
    private val view: WordStudySortView
) : WordStudySortPresenter {

    private var listener: WordStudyCompleteListener? = null
    private var words = mutableListOf<WordStudyToolBean.WordInfo>()
    private var currentWord: WordStudyToolBean.WordInfo? = null

    private fun showNextWord(){
        if (words.size == 0) {
            listener?.onComplete()
            return
        }
        val index = Random.nextInt(words.size)
        currentWord = words[index]
        // words of 18 or more letters are skipped
        if ((currentWord?.word?.length ?: 0) < 18) {
            currentWord?.apply {
                // The fragment's playAudio stops the current audio before showWord starts the new
                // word's audio.
                view.playAudio()
                view.showWord(this)
            }
            words.removeAt(index)
            listener?.onNext()
        } else {
            words.removeAt(index)
            listener?.onNext()
            showNextWord()
        }

    }

    override fun onSpellComplete() {
        showNextWord()
    }

    override fun onCardAction() {
        view.resetLayout()
        view.setExplainVisible(false)
    }

    override fun setListener(listener: WordStudyCompleteListener) {
        this.listener = listener
    }

    override fun start() {
        (view as? WordStudySortFragment) ?. also { fragment ->
            fragment.arguments ?.also {
                words = it.getParcelableArrayList("words") ?: arrayListOf()
            }
            showNextWord()
        }
    }

    override fun onChoiceResult(index: Int, isCorrect: Boolean) {
        if (!isCorrect) view.setExplainVisible(true)
    }
}
