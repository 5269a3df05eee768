/*
 * Runs a word study session in batches of up to three words. Each batch passes through a fixed
 * page sequence: study-mode choice, review-mode choice, speaking, then sorting. Each page's
 * completion listener sets step and calls dispatchStep, which builds the next page and hands it to
 * the view through showFragment. start must run first to load the words from the host fragment's
 * arguments; progress and final completion go to the CompletionView2 listener.
 */
package com.belvatia.activity.ui.word.wordstudytool.base

import android.content.Context
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.CompletionView2
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import com.belvatia.activity.ui.word.wordstudytool.choice.WordStudyChoiceFragment
import com.belvatia.activity.ui.word.wordstudytool.sort.WordStudySortFragment
import com.belvatia.activity.ui.word.wordstudytool.speak.WordStudySpeckFragment

class WordStudyToolPresenterImpl(
        context: Context?,
        private val view: WordStudyToolView
) : WordStudyToolPresenter {

    /**
     * Page within the current batch: 0 or 1 study choice, 2 review choice, 3 speak, 4 sort, 5
     * batch finished.
     */
    private var step = 0
    /**
     * Word count loaded in start and reported to onComplete when no words remain.
     */
    private var totalCount = 0
    /**
     * Bumped by the sort page's onNext and onComplete and reported as the done count.
     */
    private var completedCount = 0

    private var listener: CompletionView2? = null

    //剩余单词
    private var allWords: MutableList<WordStudyToolBean.WordInfo> = ArrayList()

    /**
     * Full word list filled once in start and never shrunk, unlike allWords; it is handed to every
     * choice page.
     */
    private var wordPool: MutableList<WordStudyToolBean.WordInfo> = ArrayList()
    /**
     * Words of the batch in progress, refilled by prepareBatch.
     */
    private var currentWords: MutableList<WordStudyToolBean.WordInfo> = ArrayList()

    private val batchSize = 3
    fun setListener(listener: CompletionView2?) {
        this.listener = listener
    }

    override fun start() {
        val target = view as? BaseWordStudyToolFragment
        if (target != null) {
            target.arguments?.apply {
                // A missing list leaves allWords empty, so the first prepareBatch reports
                // completion with a count of zero.
                allWords = getParcelableArrayList<WordStudyToolBean.WordInfo>("words") ?: arrayListOf()
                getString("content_id")
                getInt("type")
            }

            // The pool must be filled before any batch removes words from allWords.
            fillWordPool()
            totalCount = allWords.size
            // Progress starts at zero done, with every loaded word reported as remaining.
            notifyProgress(0)
            restart()
        }
    }

    /**
     * Returns true only when no words remain, after telling the listener the session is over;
     * restart ignores the result. With 7 words the batches are a shuffled 3, then 3 of the
     * remaining 4, then the last 1, then onComplete(7).
     */
    private fun prepareBatch(): Boolean {
        if (allWords.size <= 0) {
            currentWords.clear()
            listener?.onComplete(totalCount)
            return true
        }

        return if (allWords.size <= batchSize) {
            currentWords.clear()
            currentWords.addAll(allWords)
            false
        } else {
            // Shuffling before taking the first three makes each batch a random pick from the
            // remaining words.
            allWords.shuffle()
            currentWords.clear()
            currentWords.addAll(allWords.subList(0, batchSize))
            false
        }
    }

    private fun createSortFragment(): BaseFragment {
        return WordStudySortFragment.newInstance(copyCurrentWords()).apply {
            this.setListener(object : WordStudyCompleteListener {
                override fun onNext() {
                    // Each sorted word counts as done, and the listener gets the remaining and
                    // done counts.
                    ++completedCount
                    listener?.updateProgress(totalCount - completedCount, completedCount)
                }

                override fun onComplete() {
                    // Finishing the sort page closes the batch and also counts one more word as
                    // done.
                    step = 5
                    ++completedCount
                    dispatchStep()
                }
            })
        }
    }

    private fun createSpeakFragment(): BaseFragment {
        return WordStudySpeckFragment.newInstance(copyCurrentWords()).apply {
            this.setListener(object : WordStudyCompleteListener {
                override fun onComplete() {
                    // Speaking is finished, so the sort page comes next.
                    step = 4
                    dispatchStep()
                }

                override fun onNext() {
                }
            })
        }
    }

    private fun fillWordPool() {
        allWords.forEach {
            wordPool.add(it)
        }
    }

    /**
     * Each page gets its own list, so clearing currentWords for the next batch leaves that page's
     * words intact.
     */
    private fun copyCurrentWords() = ArrayList<WordStudyToolBean.WordInfo>().apply {
        currentWords.forEach {
            add(it)
        }
    }

    private fun notifyProgress(progress: Int) {
        // Reports the words still in allWords as remaining, along with the given done count.
        listener?.updateProgress(allWords.size, progress)
    }

    private fun restart() {
        step = 0
        // The result is ignored; when no words remain, dispatchStep stops before showing anything.
        prepareBatch()
        dispatchStep()
    }

    private fun dispatchStep() {
        // Steps 0 and 1 both open the study-mode choice page.
        val fragment = when (step) {
            0, 1 -> createChoiceFragment(true)
            2 -> createChoiceFragment(false)

            3 -> createSpeakFragment()
            4 -> createSortFragment()
            5 -> {
                // The finished batch is dropped from the remaining words before progress is
                // reported and restart builds and shows the next batch.
                allWords.removeAll(currentWords)
                notifyProgress(completedCount)
                restart()
                null
            }
            else -> null
        }

        // Once every word is finished nothing more is shown; prepareBatch has already reported
        // completion.
        if (allWords.size <= 0) {
            return
        }
        // A null page from the when falls back to a study-mode choice page.
        view.showFragment(fragment ?: createChoiceFragment(true))
    }

    private fun createChoiceFragment(isStudyModule: Boolean): BaseFragment {
        // The page gets a copy of the batch but the shared wordPool list itself; the cast holds
        // because wordPool is only ever the ArrayList created with it.
        return WordStudyChoiceFragment.newInstance(copyCurrentWords(), wordPool as ArrayList<WordStudyToolBean.WordInfo>, isStudyModule).apply {
            this.setListener(object : WordStudyCompleteListener {
                override fun onComplete() {
                    // Study mode leads to review mode, and review mode leads to speaking.
                    step = if (isStudyModule) {
                        //完成学习模块
                        2
                    } else {
                        //完成复习模块
                        3
                    }
                    dispatchStep()
                }

                override fun onNext() {
                }
            })
        }
    }

}
