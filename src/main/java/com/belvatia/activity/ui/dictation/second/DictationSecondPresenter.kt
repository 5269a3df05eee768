/*
 * Loads a section's dictation results and turns each into a step card wrapper. It keeps those
 * wrappers in step with word-collection and score events from EventBus. start reads the section
 * from the launching intent, loads questions, then registers for events; stop unregisters. Score
 * events raise a step's stars in place and record changedIndex, and resume later recomputes which
 * steps are unlocked and scrolls to that step. openThirdStep launches the next screen with the
 * sections from the chosen one onward.
 */
package com.belvatia.activity.ui.dictation.second

import android.content.Context

import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.event.DictationCollectStatusNotify
import com.belvatia.activity.data.event.SectionQuestionLogNotify
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.http.repository.DictationRepository
import com.belvatia.activity.ui.dictation.third.DictationThirdActivity
import com.belvatia.activity.utils.NetworkUtils

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationSecondPresenter(private val context: Context?
                               , private val view: DictationSecondView): DictationSecondContract {

    /**
     * From the intent's sectionId extra; -1 when the extra is missing.
     */
    private var sectionId = -1

    private var sectionTitle = ""

    /**
     * Raw sections from the last successful load; null until then, which makes openThirdStep do
     * nothing.
     */
    private var sections: List<HomeDictationSecondBean.ItemList>? = null

    override fun openThirdStep(index: Int) {
        sections?.let {
            val list = mutableListOf<HomeDictationSecondBean.ItemList>()
            // Passes the chosen section and all after it: with 5 sections and index 2, sections 2,
            // 3 and 4 are sent.
            for (i in index until it.size) {
                list.add(it[i])
            }
            DictationThirdActivity.launch(context, ArrayList(list), sectionId.toLong(), sectionTitle)
        }
    }

    override fun loadQuestions() {
        context?.let {
            // A null context skips loading entirely; with no network the offline state is shown
            // and no request is made.
            if (!NetworkUtils.isNetworkAvailable(it)) {
                view.showNetworkUnavailable()
                return
            }
            view.showContentLoading()
            DictationRepository.instance.loadDictationQuestions(view as DictationSecondActivity, sectionId, {
                sections = it.data
                // Cleared first so a reload replaces the steps instead of appending to them.
                stepWrappers.clear()
                var lastOne = false
                it.data.forEachIndexed { index, item ->
                    val side = if (index % 2 == 0) 2 else 1
                    // Availability is read before lastOne is updated, so the first section scoring
                    // below 60 stays open and only those after it are locked. Scores 80, 50, 90
                    // give available true, true, false and learnHere false, true, true.
                    val available = !lastOne
                    if (!lastOne && item.score < 60) {
                        lastOne = true
                    }
                    stepWrappers.add(DictationSecondAdapter.DictationStepWrapper(item.subType, item.transformedWords
                            ?: listOf(), ScoreCalculator.getScoreLevel(item.score), available, side, index, lastOne))
                }
                // Returns the presenter's own list, not a copy, so the event handlers below change
                // the same wrapper objects that are handed on.
                stepWrappers
            }, {
                view.showSteps(it)
                view.showContent()
            }, {
                view.showError()
            })
        }
    }

    /**
     * Index of the last step whose stars rose in onSectionLogsNotify; -1 when resume has nothing
     * pending.
     */
    private var changedIndex = -1

    private val stepWrappers: MutableList<DictationSecondAdapter.DictationStepWrapper> = mutableListOf()

    /**
     * EventBus calls this on a background thread; every word in every step whose qid equals the
     * event id gets the new collected flag.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onDictationWordCollectStatusChanged(event: DictationCollectStatusNotify) {
        for (i in 0 until stepWrappers.size) {
            val step = stepWrappers[i]
            for (word in step.list) {
                if (word.qid.toLong() == event.id) {
                    word.collected = event.collected
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSectionLogsNotify(event: SectionQuestionLogNotify) {
        for (i in 0 until stepWrappers.size) {
            val step = stepWrappers[i]
            if (step.subType == event.subType) {
                if (step.star < ScoreCalculator.getScoreLevel(event.score)) {
                    step.star = ScoreCalculator.getScoreLevel(event.score)
                    changedIndex = i
                }
                for (log in event.logs) {
                    for (word in step.list) {
                        // A word score is replaced only if still unscored (-1) or the new score is
                        // 100. A word at 70 stays 70 after a log of 85 but becomes 100 after a log
                        // of 100.
                        if (word.qid.toLong() == log.id && (word.score == -1 || log.score == 100)) {
                            word.score = log.score
                        }
                    }
                }
                break
            }
        }
        // Applies the same score rule to the raw sections, matching by id rather than qid and
        // across all sections, so a later openThirdStep passes the updated scores.
        sections?.forEach {
            for (log in event.logs) {
                for (word in it.list) {
                    if (word.id == log.id && (word.score == -1 || log.score == 100)) {
                        word.score = log.score
                    }
                }
            }
        }
    }

    override fun resume() {
        // Acts only after a star change: recomputes locking over all steps, then scrolls to the
        // changed step.
        if (changedIndex != -1) {
            Observable.create<Int> {
                var lastOne = false
                for (i in 0 until stepWrappers.size) {
                    val step = stepWrappers[i]
                    step.available = !lastOne
                    // Here the first step with no stars ends the open run, whereas loading uses a
                    // score below 60. Stars 2, 0, 1 give available true, true, false and learnHere
                    // false, true, true.
                    if (!lastOne && step.star <= 0) {
                        lastOne = true
                    }
                    step.learnHere = lastOne
                }
                it.onNext(changedIndex)
            }.applyUISchedulers().subscribe({
                view.scrollToPosition(changedIndex)
                // Reset on success and on error alike, so the next resume does nothing until
                // another star change.
                changedIndex = -1
            }, {
                it.printStackTrace()
                changedIndex = -1
            }).apply { view.addDisposable(this) }
        }
    }

    override fun start() {
        // Treats the view as a DictationSecondActivity, as loadQuestions does; the cast throws for
        // any other implementation.
        val activity = view as DictationSecondActivity
        sectionId = activity.intent.getIntExtra("sectionId", -1)
        sectionTitle = activity.intent.getStringExtra("sectionTitle")
        view.showTitle(sectionTitle)
        loadQuestions()
        // Registered after loading starts. EventBus rejects registering the same object twice, so
        // each start needs a stop before the next one.
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }
}
