/*
 * Runs a dictation session for two kinds of host. One is an activity with a StageView, whose
 * intent supplies either a ready word list or a list of section steps walked by itemIndex. The
 * other is an older stage fragment whose arguments carry word-book words. For the activity, start
 * shows the words and starts a one-second clock on the main looper; startWithBitmaps stops the
 * clock, posts the answers as subject or section logs, broadcasts the outcome on EventBus and
 * opens the result screen. onActivityResult then moves to the next step, dictates the wrong words
 * again or closes, and the lifecycle callbacks share the clock state.
 */
package com.belvatia.activity.ui.dictation.stage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.data.event.SectionQuestionLogNotify
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.event.SubjectDictationWordStatusNotify
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.data.model.SectionQuestionLog
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.ui.dictation.DictationMainFragment
import com.google.gson.Gson
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * The dictation screen: the words come with the intent (a word list, or the steps of a section,
 * one after the other), are handed to the view to be dictated one by one while a clock runs; once
 * the last word is written the marks are posted (type 1, dictation) and the result screen opens,
 * from which the wrong words are dictated again or the next step starts. The older stage page
 * (DictationStageContract) gets its word-book words from its arguments.
 */
class DictationStagePresenter private constructor(
        private val activity: Activity?,
        private val view: StageView?,
        private val stageView: DictationStageContract.View?
) : StagePresenter, DictationStageContract.Presenter {

    /**
     * Activity path: start, the clock, posting and onActivityResult all act through activity and
     * view, and stageView stays null.
     */
    constructor(activity: Activity, view: StageView) : this(activity, view, null)

    /**
     * Fragment path: the context is not kept and activity is null, so start returns at once and
     * only inflated and onFragmentResult do work, through stageView.
     */
    constructor(context: android.content.Context?, view: DictationStageContract.View) : this(null, null, view)

    private val handler = Handler(Looper.getMainLooper())
    private var words = ArrayList<DictationListBean.Word>()
    private var items: List<HomeDictationSecondBean.ItemList>? = null
    private var itemIndex = 0
    /**
     * -1 means no content id was passed; it selects the section branch in startWithBitmaps and the
     * step-aware result in openResult.
     */
    private var contentId = -1
    private var sectionId = -1
    private var sectionTitle = ""
    private var totalWords = 0
    private var seconds = 0
    /**
     * Guards startClock so the tick runnable is posted only once, however often startClock is
     * called.
     */
    private var running = false
    private var loading = false

    private val tick = object : Runnable {
        override fun run() {
            // Counts whole seconds and shows minutes:seconds, e.g. 75 becomes "1:15", then reposts
            // itself a second later until stopClock removes it.
            seconds++
            view?.updateTimer(String.format("%d:%02d", seconds / 60, seconds % 60))
            handler.postDelayed(this, 1000)
        }
    }

    override fun start() {
        val intent = activity?.intent ?: return
        contentId = intent.getIntExtra("contentId", -1)
        sectionId = intent.getIntExtra("sectionId", -1)
        sectionTitle = intent.getStringExtra("sectionTitle") ?: ""
        @Suppress("UNCHECKED_CAST")
        val given = intent.getSerializableExtra("words") as? ArrayList<DictationListBean.Word>
        items = intent.getParcelableArrayListExtra<HomeDictationSecondBean.ItemList>("items")
        // A list passed in the intent wins; otherwise the current step's transformed words are
        // used, and a missing or out-of-range step gives an empty list.
        words = given ?: stepWords()
        // Defaults to the number of words just chosen when the intent carries no total.
        totalWords = intent.getIntExtra("totalWords", words.size)
        // With no words the empty state is shown and the clock never starts.
        if (words.isEmpty()) {
            view?.showEmpty()
            return
        }
        view?.showWords(words)
        startClock()
    }

    private fun stepWords() = ArrayList(items?.getOrNull(itemIndex)?.transformedWords ?: listOf())

    private fun dictate(list: ArrayList<DictationListBean.Word>) {
        words = list
        // Each new round (next step or wrong words) is timed from zero; start itself does not
        // reset seconds.
        seconds = 0
        view?.showWords(words)
        startClock()
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) view?.showLoading(false) else view?.hideLoading()
    }

    private fun startClock() {
        if (!running) {
            running = true
            handler.postDelayed(tick, 1000)
        }
    }

    private fun stopClock() {
        running = false
        handler.removeCallbacks(tick)
    }

    /**
     * All words are written: the result screen gets them with what was written.
     */
    override fun startWithBitmaps(contentId: Int, wordList: ArrayList<DictationListBean.Word>, sectionId: Int, bitmaps: List<List<Bitmap>>) {
        stopClock()
        // Integer mean of the scores with negatives counted as 0, e.g. 100, 0 and -1 over three
        // words give 100 / 3 = 33; it is sent only with the section event.
        val score = if (wordList.isEmpty()) 0 else wordList.sumOf { maxOf(it.score, 0) } / wordList.size
        // Without a LifecycleOwner nothing is posted and the result screen opens directly.
        val owner = activity as? LifecycleOwner ?: return openResult(wordList)
        view?.showLoading(false)
        if (this.contentId != -1) {
            val logs = wordList.map { word ->
                SubjectQuestionLog().apply {
                    qid = word.qid
                    uniqueId = word.id.toLong()
                    this.contentId = this@DictationStagePresenter.contentId
                    this.score = word.score
                    log = word.answer ?: ""
                    type = 1
                }
            }
            // One subject log per word with type 1; on success the logs and, when the returned
            // score is 100, that score (else -1) are broadcast before the result opens.
            ResultRepository.instance.postSubjectQuestionLog(owner, this.contentId, 1, Gson().toJson(logs), {
                EventBus.getDefault().post(SubjectDictationWordStatusNotify(logs))
                EventBus.getDefault().post(SubjectContentScoreUpdateNotify(this.contentId, if (it.score == 100) it.score else -1, it.subTitle))
                openResult(wordList)
            }, { saveFailed(wordList) })
        } else {
            // The current step's subType goes with the section log, and the event gets 0 when it
            // is null.
            val subType = items?.getOrNull(itemIndex)?.subType
            val logs = wordList.map { SectionQuestionLog(it.id.toLong(), it.qid.toLong(), it.score, it.answer ?: "") }
            ResultRepository.instance.postSectionQuestionLog(owner, this.sectionId, 1, subType, Gson().toJson(logs), {
                EventBus.getDefault().post(SectionQuestionLogNotify(logs, subType ?: 0, score))
                openResult(wordList)
            }, { saveFailed(wordList) })
        }
    }

    /**
     * A failed post still opens the result screen after the toast, so the child does not stay on
     * the writing page.
     */
    private fun saveFailed(wordList: ArrayList<DictationListBean.Word>) {
        view?.toast("成绩保存失败")
        openResult(wordList)
    }

    /** A section's step says whether another step follows; a content's words open the plain result. */
    private fun openResult(wordList: ArrayList<DictationListBean.Word>) {
        view?.hideLoading()
        val steps = items
        // Only a section walked step by step gets the flag; it is true while another step follows,
        // e.g. with 3 steps itemIndex 1 gives true and itemIndex 2 gives false.
        if (steps != null && contentId == -1) {
            view?.openResultWithFlag(contentId, wordList, itemIndex < steps.size - 1, sectionId, totalWords, sectionTitle)
        } else {
            view?.openResult(contentId, wordList, sectionId, totalWords, sectionTitle)
        }
    }

    /**
     * From the result screen: the next step, or the wrong words to be written again; else the
     * screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result screen's request code 111 is handled.
        if (requestCode != 111) return
        val wrong = data?.getParcelableArrayListExtra<DictationListBean.Word>("words")
        // The next-step flag is checked before the wrong words, so a result carrying both moves on
        // to the next step.
        if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra("nextStep", false) == true) {
            itemIndex++
            dictate(stepWords())
        } else if (resultCode == Activity.RESULT_OK && !wrong.isNullOrEmpty()) {
            dictate(wrong)
        } else {
            // Any other outcome, including a cancelled result, is passed up to this activity's
            // caller before it closes.
            activity?.setResult(resultCode, data)
            view?.finish()
        }
    }

    override fun onPause() {
        stopClock()
    }

    override fun onResume() {
        // The clock resumes only when a round is under way; an empty session stays stopped.
        if (words.isNotEmpty()) startClock()
    }

    override fun stop() {
        stopClock()
    }

    override fun inflated() {
        // Returns quietly when stageView is not a fragment or its arguments carry no word list.
        val fragment = stageView as? androidx.fragment.app.Fragment ?: return
        val list = fragment.arguments?.getParcelableArrayList<DictationWordData>("words") ?: return
        stageView.onWordsLoaded(list)
    }

    /** The result page's wrong words are dictated again; closing it goes back to the word book's main page. */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Results for other request codes are ignored.
        if (requestCode != DictationStageFragment.RC_RESULT) return
        val wrong = data?.getParcelableArrayList<DictationWordData>("words")
        // Wrong words from an OK result start a new round; any other result pops back to
        // DictationMainFragment and keeps that fragment itself.
        if (resultCode == Activity.RESULT_OK && !wrong.isNullOrEmpty()) stageView?.onWordsLoaded(wrong)
        else (stageView as? SupportFragment)?.popTo(DictationMainFragment::class.java, false)
    }
}
