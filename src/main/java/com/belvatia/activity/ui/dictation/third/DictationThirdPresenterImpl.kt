/*
 * Loads one dictation section from the hosting activity's launch extras and pushes its title,
 * words and button label to the view. It then keeps them current from EventBus events. start()
 * must run first, because it fills the fields the other methods read and registers for events,
 * which stop() undoes.
 */
package com.belvatia.activity.ui.dictation.third

import android.content.Context

import com.belvatia.activity.data.event.DictationCollectStatusNotify
import com.belvatia.activity.data.event.SectionQuestionLogNotify
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.HomeDictationSecondBean
import com.belvatia.activity.ui.dictation.stage.DictationStageActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationThirdPresenterImpl(private val context: Context?, private val view: DictationThirdView) : DictationThirdPresenter {

    private var sectionId: Long = -1L
    private var sectionItems: List<HomeDictationSecondBean.ItemList>? = null
    private var sectionTitle = ""
    private var subType = 1 // 听写模式
    private var words : List<DictationListBean.Word>? = null

    private var blankCount = 0
    private var wrongCount = 0

    override fun start() {
        // Smart cast: the intent can only be reached through the activity, so start() fails if the
        // view is any other class.
        view as DictationThirdActivity
        sectionId = view.intent.getLongExtra("sectionId", -1L)
        sectionItems = view.intent.getParcelableArrayListExtra("list")
        sectionTitle = view.intent.getStringExtra("sectionTitle")!!
        // Only the first item sets the mode, the title and the words. A null list gives -1 and an
        // empty title.
        subType = sectionItems?.get(0)?.subType ?: -1
        val subTypeText = when(subType) {
            1 -> "我会写"
            2 -> "我会认"
            3 -> "词语"
            else -> ""
        }
        view.showTitle(subTypeText)
        words = sectionItems?.get(0)?.transformedWords
        // the time length is read but not used
        sectionItems?.get(0)?.timeLength

        refreshStatus()
        words?.let { view.showWords(it) }
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * A score of -1 counts as blank, 100 as correct and anything else as wrong, and wrong outranks
     * blank when choosing the label. For example, scores -1, 100 and 60 give 1 blank and 1 wrong,
     * so the wrong-answer label is shown.
     */
    private fun refreshStatus() {
        blankCount = 0
        wrongCount = 0
        words?.forEach {
            when {
                it.score == -1 -> {
                    blankCount++
                }
                it.score == 100 -> {

                }
                else -> {
                    wrongCount++
                }
            }
        }
        if (wrongCount > 0) {
            view.showButtonText("消灭错字得三星")
        } else {
            if (blankCount > 0) {
                view.showButtonText("开始听写")
            } else {
                view.showButtonText("再次听写")
            }
        }
    }

    override fun startDictation() {
        sectionItems?.let {
            DictationStageActivity.startWithItems(context, it as ArrayList<HomeDictationSecondBean.ItemList>, sectionId.toInt(), sectionTitle)
        }
    }

    /**
     * Only changes the collected flag on matching words; the view is not redrawn.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onDictationWordCollectStatusChanged(event: DictationCollectStatusNotify) {
        words?.forEach {
            if (it.qid.toLong() == event.id)
                it.collected = event.collected
        }
    }

    /**
     * Runs off the main thread when the event is posted from it, which is why the view's methods
     * switch to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onSectionLogsNotify(event: SectionQuestionLogNotify) {
        val logs = event.logs
        words?.let {
            logs.forEach { log ->
                it.forEach { word ->
                    if (word.qid.toLong() == log.id) {
                        // A filled score is replaced only by a perfect one. A word at 60 takes a
                        // log of 100 but keeps 60 against a log of 40, and a blank word takes any
                        // logged score.
                        if (word.score == -1 || log.score == 100) {
                            word.score = log.score
                        }
                    }
                }
            }
            view.notifyWordsChanged()
        }
        // Also runs when words is null, in which case both counts are zero and the replay label is
        // shown.
        refreshStatus()
    }

}
