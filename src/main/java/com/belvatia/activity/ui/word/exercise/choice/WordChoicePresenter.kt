/*
 * Drives a single word multiple-choice exercise screen. start() reads the question and the last
 * flag from the fragment's arguments, and it must run before the other calls, because loadChoices,
 * playPhoneticAudio and toggleCollect return early while currentQuestion is null. loadChoices asks
 * the pool for choices and shows them. It then either marks the question as having no audio or
 * starts the US phonetic audio automatically. Playback goes through the RxExoAudio singleton.
 * toggleCollect flips the word's collected flag only after the repository call succeeds.
 */
package com.belvatia.activity.ui.word.exercise.choice

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.Main
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.word.WordChoicePool
import com.belvatia.activity.utils.NetworkUtils

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.coroutines.launch

class WordChoicePresenter(private val context: Context?, private val view: WordChoiceView): WordChoicePresenterApi {

    private var currentQuestion: CourseWordBean.Question? = null
    private var choices: NewQuestionListBean.Question? = null
    private var isLast = false
    /**
     * Obtained once per presenter, and reused for each loadChoices and reloadChoices request.
     */
    private val pool = WordChoicePool.obtain()

    override fun start() {
        // Arguments are read only when the view is a WordChoiceFragment. For any other view,
        // currentQuestion stays null and every question-dependent call becomes a no-op.
        if (view is WordChoiceFragment) {
            currentQuestion = view.arguments?.getParcelable("question")
            isLast = view.arguments?.getBoolean("last") ?: false
        }
    }

    override fun setCallback(callback: RecordView) {
        //ignore
    }

    @SuppressLint("CheckResult")
    override fun playPhoneticAudio() {
        // Acts as a toggle: if the singleton is playing anything, a call stops it and hides the
        // indicator instead of starting this word's audio.
        if (RxExoAudio.singleton.isPlaying()) {
            RxExoAudio.singleton.stopPlayback()
            view.hidePlayIndicator()
        } else if (context != null) {
            val question = currentQuestion ?: return
            val config = PlayConfig.fromUrl(question.word.phoneticUSAudio)

            // The network check runs before showPlayLoading, so when offline the screen never
            // shows a loading state and no playback subscription is created.
            if (!NetworkUtils.isNetworkAvailable(context)){
                context.toast("暂无该单词音频，请连接网络重试")
                view.hidePlayIndicator()
                return
            }

            view.showPlayLoading()
            // Emitted values are ignored. The error and completion handlers both hide the
            // indicator, and the subscription is handed to the view to hold.
            val s = RxExoAudio.singleton.play(config).subscribe(BooleanIgnoringConsumer, Consumer {
                view.hidePlayIndicator()
            }, Action {
                view.hidePlayIndicator()
            })
            view.addDisposable(s)

        }
    }

    override fun stop() {
        RxExoAudio.singleton.stopAndClearListeners()
    }

    override fun reloadChoices() {
        loadChoices()
    }

    fun loadChoices() {
        currentQuestion ?: return
        view.showLoading()
        // The view is cast to WordChoiceFragment here, so this path needs the same fragment type
        // that start() checks for.
        pool.requestQuestion(view as WordChoiceFragment, currentQuestion!!, object : WordChoicePool.QuestionCallback {
            override fun onSuccess(choices: NewQuestionListBean.Question) {
                this@WordChoicePresenter.choices = choices
                view.showChoices(currentQuestion!!, choices)
                // The label is chosen by isLast, which start() sets from the "last" argument.
                view.showActionLabel(if (isLast) "完成" else "下一题")
                // A null or empty US audio URL shows the no-audio state. Otherwise, playback
                // starts as soon as the choices are shown.
                if (TextUtils.isEmpty(currentQuestion?.word?.phoneticUSAudio)) {
                    view.showNoAudio()
                } else {
                    playPhoneticAudio()
                }
                view.hideLoading()
            }

            override fun onError() {
                context?.toast("出题失败")
                view.hideLoading()
            }
        })
    }

    override fun onOptionSelected(option: String, isCorrect: Boolean) {
        //ignore
    }

    override fun pauseAudio() {
        RxExoAudio.singleton.stopPlayback()
    }

    override fun toggleCollect() {
        val question = currentQuestion ?: return
        val word = question.word ?: return
        // Removal runs as a coroutine in the fragment's Main scope, while collecting goes through
        // a callback-based repository call.
        if (word.collected) {
            view.showLoading()
            (view as BaseFragment).Main().launch {
                val repository = WrongNoteRepository.instance
                val resource = repository.removeCollectQuestion(word.qid, word.questionType, true)
                view.hideLoading()
                val value = resource.value
                // A null value leaves the word collected, with only the loading indicator hidden.
                if (value != null) {
                    word.collected = false
                    view.showUncollected(word.qid.toLong())
                    view.hideLoading()
                }
            }
        } else {
            view.showLoading()
            val repository = WrongNoteRepository.instance
            repository.collectQuestion(view as BaseFragment,
                word.qid,
                word.questionType,
                word.recordType,
                word.id.toLong(),
                {
                    // The local flag changes only in the success callback. The failure callback
                    // only hides loading.
                    word.collected = true
                    view.showCollected(word.qid.toLong())
                    view.hideLoading()
                    view.onCollectSuccess()
                }, {
                    view.hideLoading()
                })
        }
    }

    /**
     * Satisfies subscribe's onNext parameter, because play results are not used.
     */
    private object BooleanIgnoringConsumer : Consumer<Boolean> {
        override fun accept(ignored: Boolean?) {
        }
    }

}
