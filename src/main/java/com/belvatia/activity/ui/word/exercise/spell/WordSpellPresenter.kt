/*
 * Drives one spelling question. start reads the question and the last-question flag from the
 * fragment's arguments. showQuestion then sends the shuffled letters to the view, chooses the
 * next-button label and plays the US phonetic audio when a URL exists. Playback goes through the
 * shared RxExoAudio singleton, and each play subscription is handed to the view. toggleCollect
 * changes the word's collected flag only after the repository reports success. start must run
 * before refresh, playAudio or toggleCollect; otherwise currentQuestion stays null and those calls
 * do nothing.
 */
package com.belvatia.activity.ui.word.exercise.spell

import android.content.Context
import android.text.TextUtils
import com.belvatia.activity.Main
import com.belvatia.activity.toast
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.StringUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Collections
import kotlinx.coroutines.launch

class WordSpellPresenter(private val context: Context?, private val view: WordSpellView): WordSpellPresenterContract {

    /**
     * Set only in start, from the "question" argument.
     */
    private var currentQuestion: CourseWordBean.Question? = null

    /**
     * Comes from the "last" argument and picks which next-button label showQuestion sends.
     */
    private var lastQuestion = false

    override fun start() {
        // Both fields are read only when the view is a WordSpellFragment; any other view leaves
        // them at null and false.
        val fragment = view as? WordSpellFragment
        fragment?.let {
            currentQuestion = it.arguments?.getParcelable("question")
            lastQuestion = it.arguments?.getBoolean("last") ?: false
        }
    }

    override fun stop() {
        // Acts on the singleton player, so it also stops audio started by any other screen.
        RxExoAudio.singleton.stopAndClearListeners()
    }

    override fun setCallback(callback: RecordView) {
    }

    override fun playAudio() {
        // Works as a toggle: calling it while audio plays stops playback instead of restarting it.
        if (RxExoAudio.singleton.isPlaying()) {
            RxExoAudio.singleton.stopPlayback()
            view.dismissLoading()
        } else {
            context?.let { context ->
                currentQuestion?.let { question ->
                    val playConfig = PlayConfig.fromUrl(question.word.phoneticUSAudio)

                    // With no network, playback is skipped: a toast is shown and loading is
                    // cleared.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        context.toast("暂无该单词音频，请连接网络重试")
                        view.dismissLoading()
                        return
                    }

                    view.showAudioLoading()
                    // Both the error and completion handlers clear the loading indicator, so it
                    // cannot stay visible once playback ends or fails.
                    val disposable = RxExoAudio.singleton.play(playConfig).subscribe(EmptyBooleanConsumer, Consumer {
                        view.dismissLoading()
                    }, Action {
                        view.dismissLoading()
                    })
                    view.addDisposable(disposable)
                }
            }
        }
    }

    override fun refresh() {
        showQuestion()
    }

    override fun pauseAudio() {
        RxExoAudio.singleton.stopPlayback()
    }

    fun showQuestion() {
        currentQuestion?.let {
            // The result might be ["t","c","a"] for "cat". A null split skips showWords, but the
            // label and audio steps still run.
            val letters = shuffleLetters(it.word.word)
            letters?.let { l ->
                view.showWords(currentQuestion!!, l)
            }

            if (lastQuestion) {
                view.showNextLabel("完成")
            } else {
                view.showNextLabel("下一题")
            }

            // Runs on every refresh. If audio is already playing, playAudio stops it rather than
            // replaying.
            if (!TextUtils.isEmpty(it.word.phoneticUSAudio)) {
                playAudio()
            } else {
                view.showNoAudio()
            }

        }
    }

    override fun toggleCollect() {
        currentQuestion?.let {
            val word = it.word ?: return@let
            if (word.collected) {
                view.showLoading()
                (view as BaseFragment).Main().launch {
                    val result = WrongNoteRepository.instance.removeCollectQuestion(word.qid, word.questionType, true)
                    view.hideLoading()
                    result.value?.let {
                        word.collected = false
                        view.showUncollected(word.qid.toLong())
                    }
                }
            } else {
                view.showLoading()
                // On success the flag is set and the view is notified. On failure the loading
                // indicator is only hidden.
                WrongNoteRepository.instance.collectQuestion(view as BaseFragment, word.qid, word.questionType, word.recordType,
                    word.id.toLong(), {
                        word.collected = true
                        view.showCollected(word.qid.toLong())
                        view.hideLoading()
                        view.onCollectDone()
                    }, {
                    view.hideLoading()
                    })
            }
        }
    }

    private fun shuffleLetters(s: String): List<String>? {
        val results = StringUtils.splitToChars(s)
        results?.let {
            // Shuffles the list in place, so the same list object is returned in random order.
            Collections.shuffle(it)
        }
        return results
    }

    /**
     * Drops the Boolean items emitted by play; only error and completion matter here.
     */
    private object EmptyBooleanConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {
        }
    }

    override fun setUserVisible(isVisible: Boolean) {
    }

}
