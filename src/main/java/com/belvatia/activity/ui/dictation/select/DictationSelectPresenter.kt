/*
 * Loads a unit's dictation words into three lists (write, read, term), tracks which words are
 * selected, and opens the stage screen with the selected ones. start reads contentId from the
 * activity intent and registers with EventBus, so it must run before loadData, and stop must undo
 * the registration. loadData fills the lists and preselects words whose score is not 100. EventBus
 * handlers then update collected flags and scores in place. Each selection call recounts the
 * selection to keep the view's select-all box in step, and startStage gathers the selected words
 * from all three lists.
 */
package com.belvatia.activity.ui.dictation.select

import android.content.Context
import com.belvatia.activity.data.event.DictationCollectStatusNotify
import com.belvatia.activity.data.event.SubjectDictationWordStatusNotify
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.http.repository.DictationRepository
import com.belvatia.activity.ui.dictation.stage.DictationStageActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationSelectPresenter(context: Context?, private val view: DictationSelectView) :
    DictationSelectPresenterContract {

    /**
     * Nullable; startStage does nothing when it is null.
     */
    private val context: Context? = context

    /**
     * Set from the loaded title and handed to the stage screen by startStage.
     */
    private var toolbarTitle: String = ""

    /**
     * Stays -1 when the intent has no contentId or the view is not the activity; loadData then
     * leaves read and term selection flags as the response gave them.
     */
    private var contentId: Int = -1

    /**
     * These same list objects are passed to showWords; words are changed in place and the view is
     * told to redraw with refreshList.
     */
    private val writeWords = mutableListOf<DictationListBean.Word>()
    private val readWords = mutableListOf<DictationListBean.Word>()
    private val termWords = mutableListOf<DictationListBean.Word>()

    override fun start() {
        val activity = view as? DictationSelectActivity
        contentId = activity?.intent?.getIntExtra("contentId", -1) ?: -1

        // Registration makes the two @Subscribe handlers receive events until stop unregisters.
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun loadData() {
        view.showContentLoading()
        // Unlike the safe cast in start, this cast throws if the view is not a
        // DictationSelectActivity. The first callback fills the lists and returns the title, the
        // second receives that title, and the third shows the empty state on error.
        DictationRepository.instance.getDictationListV2(view as DictationSelectActivity, contentId, { data ->
            writeWords.clear()
            readWords.clear()
            termWords.clear()

            data.transformedWriteWords?.let { writeWords.addAll(it) }
            data.transformedReadWords?.let { readWords.addAll(it) }
            data.transformedTermWords?.let { termWords.addAll(it) }
            val correctWords = writeWords.filter {
                it.selected = it.score != 100
                it.selected
            }
            // A write word is selected unless its score is 100, e.g. scores 80 and 100 give
            // selected and unselected.
            writeWords.forEach {
                it.selected = it.score != 100
            }
            readWords.forEach {
                // return@forEach skips only this word, so with contentId -1 no read word's flag is
                // changed.
                if (contentId == -1) return@forEach
                it.selected = it.score != 100
            }
            termWords.forEach {
                if (contentId == -1) return@forEach
                it.selected = it.score != 100
            }
            data.title
        }, { toolbarTitle = it
            view.setToolbarTitle(it)
            // The empty state appears only when all three lists are empty; otherwise select-all is
            // set from the preselected count.
            if (writeWords.isEmpty() && readWords.isEmpty() && termWords.isEmpty()) {
                view.showEmpty()
            } else {
                view.showWords(writeWords, readWords, termWords)
                updateSelectionState()
            }
        }, { e ->
            view.showEmpty()
        })
    }

    /**
     * Matches qid, converted to Long, against event.id in all three lists, since one qid can
     * appear in several; no redraw is requested here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDictationWordCollectStatusChanged(event: DictationCollectStatusNotify) {
        writeWords.forEach {
            if (it.qid.toLong() == event.id) {
                it.collected = event.collected
            }
        }
        readWords.forEach {
            if (it.qid.toLong() == event.id) {
                it.collected = event.collected
            }
        }
        termWords.forEach {
            if (it.qid.toLong() == event.id) {
                it.collected = event.collected
            }
        }
    }

    /**
     * Clears every selection and unchecks select-all, then raises to 100 the score of words logged
     * at 100; lower logged scores leave stored scores unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWordStatusUpdate(event: SubjectDictationWordStatusNotify) {
        writeWords.forEach { it.selected = false }
        readWords.forEach { it.selected = false }
        termWords.forEach { it.selected = false }
        view.setSelectAllChecked(false)

        event.logs.forEach { log ->
            writeWords.find { it.qid == log.qid }?.apply {
                if (log.score == 100) {
                    score = 100
                }
            }
            readWords.find { it.qid == log.qid }?.apply {
                if (log.score == 100) {
                    score = 100
                }
            }
            termWords.find { it.qid == log.qid }?.apply {
                if (log.score == 100) {
                    score = 100
                }
            }
        }

        view.refreshList()
    }

    override fun selectAll() {
        writeWords.forEach { it.selected = true }
        readWords.forEach { it.selected = true }
        termWords.forEach { it.selected = true }
        updateSelectionState()
        view.refreshList()
    }

    override fun deselectAll() {
        writeWords.forEach { it.selected = false }
        readWords.forEach { it.selected = false }
        termWords.forEach { it.selected = false }
        updateSelectionState()
        view.refreshList()
    }

    /**
     * Type 1 selects the word and read words with its qid, type 2 the word and matching write
     * words; any other type selects only matching term words, so the passed word changes only if
     * it is in termWords.
     */
    override fun selectWord(word: DictationListBean.Word?, type: Int) {
        word?.let { wrongWord ->
            when(type) {
                1 -> {
                    wrongWord.selected = true
                    readWords.forEach { if (it.qid == wrongWord.qid) it.selected = true }
                }
                2 -> {
                    wrongWord.selected = true
                    writeWords.forEach { if (it.qid == wrongWord.qid) it.selected = true }
                }
                else -> termWords.forEach { if (it.qid == wrongWord.qid) it.selected = true }
            }
            updateSelectionState()
            view.refreshList()
        }
    }

    /**
     * Mirrors selectWord, clearing flags by the same type rules.
     */
    override fun deselectWord(word: DictationListBean.Word?, type: Int) {
        word?.let { wrongWord ->
            when(type) {
                1 -> {
                    wrongWord.selected = false
                    readWords.forEach { if (it.qid == wrongWord.qid) it.selected = false }
                }
                2 -> {
                    wrongWord.selected = false
                    writeWords.forEach { if (it.qid == wrongWord.qid) it.selected = false }
                }
                else -> termWords.forEach { if (it.qid == wrongWord.qid) it.selected = false }
            }
            updateSelectionState()
            view.refreshList()
        }
    }

    private fun updateSelectionState() {
        var count = 0
        writeWords.forEach {
            if (it.selected) {
                count++
            }
        }
        readWords.forEach {
            if (it.selected) {
                count++
            }
        }
        termWords.forEach {
            if (it.selected) {
                count++
            }
        }
        // Checked when at least one word is selected, e.g. 1 of 30 selected checks it.
        view.setSelectAllChecked(count > 0)
    }

    override fun startStage() {
        context?.let { ctx ->
            ArrayList<DictationListBean.Word>().let { list ->
                writeWords.forEach {
                    if (it.selected) {
                        list.add(it)
                    }
                }
                readWords.forEach {
                    if (it.selected) {
                        list.add(it)
                    }
                }
                termWords.forEach {
                    if (it.selected) {
                        list.add(it)
                    }
                }
                // Passes the selected words in write, read, term order, plus the count of all
                // loaded words.
                DictationStageActivity.startWithWords(ctx, list, contentId, writeWords.size+readWords.size+termWords.size, toolbarTitle)
            }
        }
    }
}
