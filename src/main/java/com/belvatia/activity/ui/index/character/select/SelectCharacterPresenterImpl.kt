/*
 * Loads the words of a subject or a section into a write list and a read list, marks which are
 * mastered, and drives the select screen's view from them. start reads the ids from the activity's
 * intent, registers for EventBus events and calls loadWords, while stop unregisters. The
 * repository callbacks fill allWords, readWords and the combined writeWords list, which holds the
 * write entries followed by the read entries and is the list handed to the stage screen. Score
 * events and local progress on resume mark words mastered in place and refresh the adapters.
 */
package com.belvatia.activity.ui.index.character.select

import android.content.Context
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.data.db.CharacterWordDbUtils
import com.belvatia.activity.data.event.IndexCharacterNotify
import com.belvatia.activity.data.event.SubjectCharacterWordStatusNotify
import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.data.model.IndexCharacterWordsBean
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CharacterRepository
import com.belvatia.activity.ui.index.character.stage.CharacterStageActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectCharacterPresenterImpl(private val context: Context?, private val view: SelectCharacterView) :
    SelectCharacterPresenter {

    /**
     * −1 means no id was passed, and a contentId other than −1 takes precedence over sectionId in
     * loadWords.
     */
    private var contentId: Int = -1
    private var sectionId = -1L
    /**
     * Holds the write entries of the response despite its name; writeWords is built from this list
     * followed by readWords.
     */
    private val allWords = mutableListOf<CharacterWord>()
    private val readWords = mutableListOf<CharacterWord>()
    private val writeWords = mutableListOf<CharacterWord>()

    override fun onRetry() = loadWords()

    private fun loadWords() {
        // With neither id set there is nothing to request, so the empty state is shown without a
        // network call.
        if (contentId == -1 && sectionId == -1L) {
            view.showEmpty()
            return
        }
        // Progress is applied before the words are added to writeWords, so the combined list holds
        // the same already marked word objects.
        val onNext = Consumer<IndexCharacterWordsBean> {
            allWords.addAll(it.data.write)
            readWords.addAll(it.data.read)
            applyProgress(it.data.write)
            applyProgress(it.data.read)
            writeWords.addAll(allWords)
            writeWords.addAll(readWords)
        }
        val onComplete: (IndexCharacterWordsBean.Data) -> Unit = {
            view.setToolbarTitle(it.title)
            if (allWords.isEmpty() && readWords.isEmpty()) {
                view.showEmpty()
            } else {
                view.showWords(allWords, readWords)
                view.setBeginEnabled(!isNullOrEmpty(writeWords))
            }
        }
        val onError: (ApiException) -> Unit = {
            view.showEmpty()
        }
        view.showContentLoading()
        // Example: contentId 5 and sectionId 9 loads the subject words for 5, and sectionId is
        // used only when contentId is −1.
        if (contentId != -1) {
            CharacterRepository.instance.loadSubjectWords(
                view as SelectCharacterActivity,
                contentId,
                onNext,
                onComplete,
                onError
            )
        } else {
            CharacterRepository.instance.loadSectionWords(
                view as SelectCharacterActivity,
                sectionId,
                onNext,
                onComplete,
                onError
            )
        }
    }

    /**
     * Runs on a background thread; a log whose uniqueId matches a word id in either list marks
     * that word mastered only when its score is 100, and lower scores leave it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onWordStatusUpdate(event: SubjectCharacterWordStatusNotify) {
        event.logs.forEach { record ->
            allWords.find { record.uniqueId.toLong() == it.id }?.let {
                if (record.score == 100) {
                    it.score = 100
                    it.isMastered = true
                }
            }
            readWords.find { record.uniqueId.toLong() == it.id }?.let {
                if (record.score == 100) {
                    it.score = 100
                    it.isMastered = true
                }
            }
        }
        view.refreshAdapters()
    }

    override fun resume() {
        // Only section screens take mastery from the local database, so screens opened by
        // contentId skip this refresh.
        if (sectionId == -1L) {
            return
        }
        if (writeWords.isNotEmpty()) {
            // Re-reads mastery for both lists, then refreshes the adapters and posts
            // IndexCharacterNotify for this section; the loading indicator is hidden on success
            // and on error, and the subscription is handed to the view.
            Observable.create(object : ObservableOnSubscribe<Boolean> {
                override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                    applyProgress(allWords)
                    applyProgress(readWords)
                    emitter.onNext(true)
                    emitter.onComplete()
                }
            }).applyUISchedulers()
                .subscribe({
                    view.hideLoading()
                    view.refreshAdapters()
                    EventBus.getDefault().post(IndexCharacterNotify(sectionId))
                }, {
                    view.hideLoading()
                })
                .apply {
                    view.showLoading()
                    view.addDisposable(this)
                }
        }
    }

    override fun start() {
        // If the view is not a SelectCharacterActivity or an extra is missing, that id stays −1.
        contentId = (view as? SelectCharacterActivity)?.intent?.getIntExtra("contentId", -1) ?: -1
        sectionId = (view as? SelectCharacterActivity)?.intent?.getLongExtra("sectionId", -1) ?: -1
        // Registration comes before loading so status events arriving during the request reach
        // onWordStatusUpdate.
        EventBus.getDefault().register(this)
        loadWords()
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun onBeginClicked() {
        CharacterStageActivity.launch(context, 0, writeWords as ArrayList<CharacterWord>, contentId)
    }

    override fun selectWord(word: CharacterWord?, index: Int, isRead: Boolean) {
        // A read word's index is used as is, and any other index is offset by the size of
        // allWords: with three entries in allWords, index 1 starts at position 4.
        CharacterStageActivity.launch(
            context,
            if (isRead) index else (allWords.size + index),
            writeWords as ArrayList<CharacterWord>,
            contentId
        )
    }

    private fun applyProgress(list: List<CharacterWord>) {
        // With a section, a word takes isMastered from its database record if one exists and keeps
        // its value otherwise; without one, it is mastered only when its score is exactly 100.
        // Every word gets sectionId, which is −1 on content screens.
        list.forEach {
            if (sectionId != -1L) {
                CharacterWordDbUtils.instance.find(it.id)?.let { cw ->
                    it.isMastered = cw.isMastered
                }
            } else {
                it.isMastered = it.score == 100
            }
            it.sectionId = sectionId
        }
    }
}
