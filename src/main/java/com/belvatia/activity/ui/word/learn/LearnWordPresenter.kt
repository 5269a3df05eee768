/*
 * Keeps the word list and the selected word for the learning screen. start reads the unit or
 * content ids from the activity intent and sets the title. loadWords fetches by content or by
 * unit, scores each word into a star level and picks the first page. It then pushes the list to
 * the view and calls onPageSelected to sync the label. EventBus events update the collected flags
 * and stars on the same word objects and refresh the label. stop unregisters.
 */
package com.belvatia.activity.ui.word.learn

import android.content.Context
import com.belvatia.activity.data.event.WordCollectStatusNotify
import com.belvatia.activity.data.event.WordStarNotifyBean
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.http.repository.WordRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.word.exercise.WordExerciseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LearnWordPresenter(private val context: Context?, private val view: LearnWordView): WordPresenter {

    private var words: List<CourseWordBean.Word>? = null
    private var currentWord: CourseWordBean.Word? = null

    /**
     * -1 means no page has been chosen yet. It is never reset, so a retry keeps the index from the
     * earlier load.
     */
    private var selectedIndex = -1

    private var unitId = -1
    private var unitName = ""
    private var contentId = -1
    private var className = ""

    override fun start() {
        (view as? LearnWordActivity)?.apply {
            unitId = intent?.getIntExtra("unitId", -1) ?: -1
            unitName = intent?.getStringExtra("unitName") ?: ""
            contentId = intent?.getIntExtra("contentId", -1) ?: -1
            className = intent?.getStringExtra("className") ?: ""
        }
        // The title checks unitId, while loadWords checks contentId.
        if (unitId != -1) {
            view.setToolbarTitle(unitName)
        } else {
            view.setToolbarTitle(className)
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun openExercise() {
        // Does nothing until a page has been selected. It passes the single word in a list, along
        // with the total word count.
        currentWord?.let {
            val wordList = ArrayList<CourseWordBean.Word>()
            wordList.add(it)
            WordExerciseActivity.start(context, wordList, unitId.toLong(), contentId, words?.size)
        }
    }

    override fun onPageSelected(position: Int) {
        if (!words.isNullOrEmpty()) {
            words?.let {
                // An out-of-range position leaves the previous currentWord in place.
                if (position < it.size) {
                    currentWord = it[position]
                }
            }
        }
        // Star -1 or 3 shows the plain practice label, and 0 to 2 shows the "practice again for
        // three stars" label. A null currentWord makes both checks false, so it also gets the
        // second label.
        if (currentWord?.star == -1 || currentWord?.star == 3) {
            view.setExerciseText("单词练习")
        } else {
            view.setExerciseText("再练一次得三星")
        }
    }

    override fun loadWords() {
        when {
            // contentId takes precedence over unitId.
            contentId != -1 -> {
                loadWordsByContent()
            }
            else -> {
                loadWordsByUnit()
            }
        }
        // Registers on the first load only; retries keep the existing registration. stop() does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Runs on a background thread and changes the shared word objects there.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onWordCollectStatusChanged(event: WordCollectStatusNotify) {
        words?.forEach {
            if (it.qid.toLong() == event.wordId) {
                it.collected = event.collected
            }
        }
    }

    /**
     * Stars only go up: star 1 with a notify of 3 becomes 3, and a notify of 2 against star 3
     * stays 3. Only the first matching word is updated. The label follows that word even if it is
     * not the page on screen.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    fun onWordStarNotify(notify: WordStarNotifyBean) {
        words?.forEach {
            if (it.qid.toLong() == notify.wordId) {
                if (it.star < notify.star) {
                    it.star = notify.star
                }
                if (it.star >= 3) {
                    view.setExerciseText("单词练习")
                } else {
                    view.setExerciseText("再练一次得三星")
                }
                return
            }
        }
    }

    private fun loadWordsByUnit() {
        view.showContentLoading()
        // The first callback prepares the list, the second shows it or the empty state, and the
        // third shows empty.
        WordRepository.instance.observeReviewWords(view as LearnWordActivity, unitId, {
            if (it != null) {
                it.forEachIndexed { index, word ->
                    word.star = ScoreCalculator.getScoreLevel(word.score)
                    // Selects the first word scoring under 100. Scores [100, 85, 40] give index 1;
                    // all 100 falls back to 0.
                    if (selectedIndex == -1 && word.score < 100) selectedIndex = index
                }
                if (selectedIndex == -1) selectedIndex = 0
            }
        }, {
            if (it.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                words = it
                view.showWordList(-1, it, selectedIndex)
                // Called directly so currentWord and the label are set even when the pager reports
                // no selection change, as for page 0.
                onPageSelected(selectedIndex)
            }
        }, {
            view.showEmpty()
        })
    }

    private fun loadWordsByContent() {
        view.showContentLoading()
        WordRepository.instance.observeRecallWords(view as LearnWordActivity, contentId, {
            if (it != null) {
                it.forEach { word ->
                    word.star = ScoreCalculator.getScoreLevel(word.score)
                    // Selects the first word with a star below 2, or index 0 if none.
                    if (selectedIndex == -1 && word.star < 2) selectedIndex = it.indexOf(word)
                }
                if (selectedIndex == -1) selectedIndex = 0
            }
        }, {
            if (it.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                words = it
                view.showWordList(-1, it, selectedIndex)
                onPageSelected(selectedIndex)
            }
        }, {
            view.showEmpty()
        })
    }
}
