/*
 * Runs one dictation question. start reads the word and an is-last flag from the fragment's
 * arguments. prepareInput resets to the answer state and shows the pinyin. Each submitAnswer call
 * then alternates between grading and moving on. Grading checks stroke count and text, writes
 * score and answer back onto the word, and passes the collected bitmaps to the view.
 * onCollectClick adds or removes the word from the collection through WrongNoteRepository, then
 * flips the word's collected flag and posts a DictationCollectStatusNotify on EventBus. Every
 * action does nothing while currentWord is null.
 */
package com.belvatia.activity.ui.dictation.stage.single

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.DictationCollectStatusNotify
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.AcceptedAnswers
import com.belvatia.activity.utils.OperatorSoundUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class DictationSinglePresenter(context: Context?, private val view: DictationSingleView): DictationSinglePresenterContract {
    private val answerState = 1
    private val nextState = 2

    /**
     * Two-step cycle: in answerState the next submit is graded, in nextState it advances, and
     * prepareInput puts it back to answerState.
     */
    private var state = answerState
    private var currentWord: DictationListBean.Word? = null
    private var isLast = false
    /**
     * Filled by addBitmap and handed as one list to submitBitmaps when an answer is graded.
     */
    private var bitmaps: MutableList<Bitmap> = mutableListOf()

    override fun submitAnswer(count: Int, result: String) {
        currentWord?.let { word ->
            if (state == answerState) {
                val isCorrect = checkAnswer(count, result)
                view.showResult(isCorrect, isLast, word.isCorrect)
                view.submitBitmaps(isCorrect, bitmaps)
                state = nextState
            } else if (state == nextState) {
                // A missing network only shows a toast; the sound and hideFeedback still run.
                if (!com.belvatia.activity.utils.NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                    view.toast("网络错误，请检查网络")
                }
                OperatorSoundUtils.instance.playSound(OperatorSoundUtils.nextWordSoundId)
                view.hideFeedback()
            }
        }
    }

    override fun onCollectClick() {
        currentWord?.let { word ->
            if (word.collected) {
                view.showLoading()
                (view as BaseFragment).Main().launch {
                    val res = WrongNoteRepository.instance.removeCollectQuestion(word.qid, word.questionType, true)
                    // The collected flag and icon change only on success with a non-null value;
                    // hideLoading runs in every case.
                    if (res.isSuccess()) {
                        res.value?.let {
                            word.collected = false
                            EventBus.getDefault()
                                .post(DictationCollectStatusNotify(word.qid.toLong(), word.collected))
                            view.setCollectIconOn()
                        }
                    }
                    res.exception?.let {
                        view.toast(it.msg)
                    }
                    view.hideLoading()
                }

            } else {
                view.showLoading()
                WrongNoteRepository.instance.collectQuestion(
                    view as BaseFragment, word.qid, word.questionType, word.recordType, word.id.toLong(), {
                        word.collected = true
                        EventBus.getDefault()
                            .post(DictationCollectStatusNotify(word.qid.toLong(), word.collected))
                        view.setCollectIconOff()
                        view.hideLoading()
                        view.updateCollectAlert()
                    }, {
                        view.hideLoading()
                    })
            }
        }
    }

    override fun start() {
        // Arguments are read only when the view is a DictationSingleFragment; otherwise
        // currentWord stays null.
        if (view is DictationSingleFragment) {
            val args = view.arguments
            currentWord = args?.getParcelable("word")
            isLast = args?.getBoolean("last")?: false
        }
    }

    override fun stop() {
    }

    override fun prepareInput() {
        state = answerState
        currentWord?.let { word ->
            view.showWord(word.pinyin, "提交")
            if (word.collected) view.setCollectIconOff() else view.setCollectIconOn()
        }
    }

    override fun addBitmap(bitmap: Bitmap) {
        bitmaps.add(bitmap)
    }

    private fun checkAnswer(strokeCount: Int, result: String): Boolean {
        var isCorrect: Boolean
        val word = currentWord ?: return false
        // The stroke check is skipped when strokeNumList is empty. Otherwise the count must equal
        // its last entry, e.g. the list [3,7,12] accepts 12 and rejects 10 with a toast. A failed
        // stroke check is never overridden by the accepted list.
        if (!isNullOrEmpty(word.strokeNumList) && strokeCount != (word.strokeNumList?.last() ?: 0)) {
            view.toast("笔画数错误")
            isCorrect = false
        } else {
            // Only the expected word is trimmed, so a result with surrounding spaces does not
            // match.
            isCorrect = TextUtils.equals(result, word.word.trim())
            // Words on the accepted list count as correct whatever was written
            if (isAcceptedWord(word.word.trim())){
                isCorrect = true
            }
        }

        // Score 100 or 0 and answer "1" or "0" are stored on the word object itself.
        word.score = if (isCorrect) 100 else 0
        word.answer = if (isCorrect) "1" else "0"
        return isCorrect
    }

    private fun isAcceptedWord(result: String): Boolean {
        AcceptedAnswers.answers.forEach {
            if (TextUtils.equals(it,result)){
                return true
            }
        }
        return false
    }
}
