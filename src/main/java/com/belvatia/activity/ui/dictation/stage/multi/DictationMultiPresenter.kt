/*
 * Runs one multi-character dictation item, letting the user write one character at a time and then
 * showing a per-character result for the whole word. start reads the word and the last flag from
 * the fragment arguments. setup then prepares one drawing slot per pinyin segment and calls
 * moveNext to show index 0. Each input is checked against the stroke count and the expected
 * character, and the outcome is stored in results. When moveNext goes past the last character,
 * finish writes the answer and score and switches to STATE_RESULT. Collecting toggles through
 * WrongNoteRepository and is broadcast on EventBus.
 */
package com.belvatia.activity.ui.dictation.stage.multi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.text.TextUtils
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.DictationCollectStatusNotify
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.AcceptedAnswers
import com.belvatia.activity.utils.NetworkUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class DictationMultiPresenter(context: Context?, private val view: DictationMultiView) : DictationMultiPresenterContract {
    /**
     * Read from the "last" argument; it only chooses the action text shown once the word is
     * finished.
     */
    private var isLast = false
    private var word: DictationListBean.Word? = null
    private var currentChar: Char? = null

    // Characters are still being written, or the result of the whole word is shown
    private val STATE_INPUT = 1
    private val STATE_RESULT = 2

    private var state = STATE_INPUT
    /**
     * Starts at -1 so that the first moveNext from setup lands on 0. It is allowed to run one past
     * the last character, which triggers finish.
     */
    private var currentIndex = -1

    // 1 where the character at that index was written correctly, else 0
    private val results = intArrayOf(0, 0, 0, 0)

    /**
     * Drawings are kept by character index so that a revisited character can be drawn again.
     */
    private val bitmaps: MutableList<Bitmap?> = mutableListOf()
    private val paths: MutableList<Path?> = mutableListOf()

    override fun onInput(index: Int, s: String?) {
        // Once the word is finished, input is not scored. It only shows the error state, with a
        // network toast when offline.
        if (state == STATE_RESULT) {
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                view.toast("网络错误，请检查网络")
            }
            view.showErrorState()
        } else {
            word?.let {
                if (s != null) {
                    // The index argument is passed to checkAnswer as the stroke count. A null s
                    // skips checking but still advances to the next character.
                    checkAnswer(index, s)
                    view.setHintText(currentIndex, "下一字")
                }
                moveNext()
            }
        }
    }

    override fun onClickCollect() {
        val word = word ?: return
        // Loading is hidden whether or not removal succeeds. The flag flips and the EventBus
        // notice is posted only when the call succeeds with a value.
        if (word.collected) {
            view.showLoading()
            (view as BaseFragment).Main().launch {
                val bean = WrongNoteRepository.instance.removeCollectQuestion(word.id, word.questionType, true)
                if (bean.isSuccess()) {
                    bean.value?.let {
                        word.collected = false
                        view.showUncollected()
                        EventBus.getDefault().post(DictationCollectStatusNotify(word.qid.toLong(), word.collected))
                    }
                }
                view.hideLoading()
            }
        } else {
            view.showLoading()

            // Collecting uses success and failure callbacks. On failure it only hides loading and
            // leaves collected false.
            WrongNoteRepository.instance.collectQuestion(view as BaseFragment, word.qid, word.questionType, word.recordType, word.id.toLong(), {
                word.collected = true
                view.showCollected()
                view.hideLoading()
                view.showCollectSuccess()
                EventBus.getDefault().post(DictationCollectStatusNotify(word.qid.toLong(), word.collected))
            }, {
                view.hideLoading()
            })
        }
    }

    override fun onIndexChanged(index: Int) {
        // Reselecting the current index is ignored. For a three-character word in input state,
        // indices 0 and 1 get "下一字" and index 2 gets "提交".
        if (index == currentIndex) return
        val word = word ?: return
        val actionText = if (state == STATE_RESULT) {
            if (isLast) "查看成绩" else "下一个"
        } else {
            if (index < word.word.length - 1) "下一字" else "提交"
        }
        view.setActionText(actionText)
        currentIndex = index
        currentChar = word.word[currentIndex]
        view.clearCanvas()
        view.setBackVisible(currentIndex != 0)
        val correct = (results[currentIndex] == 1)
        // hasAnswer follows whether word.answer is non-empty, which finish guarantees.
        view.updateCharState(currentIndex, !word.answer.isNullOrEmpty(), correct, word.isCorrect)
        view.showStrokeImage(currentIndex, bitmaps[currentIndex], paths[currentIndex])
    }

    override fun start() {
        (view as? DictationMultiFragment)?.let {
            word = it.arguments?.getParcelable("word")
            isLast = it.arguments?.getBoolean("last") ?: false
        }
    }

    override fun setup() {
        state = STATE_INPUT
        word?.let {
            // Each pinyin segment gets one null bitmap slot and one null path slot, so "a|b" gives
            // two of each, and the save methods can replace them by index.
            val pinyins = it.pinyin.split("|")
            view.showPinyin(pinyins)
            for (i in pinyins.indices) {
                bitmaps.add(i, null)
                paths.add(i, null)
            }
            if (it.collected) {
                view.showCollected()
            } else {
                view.showUncollected()
            }
        }
        // Moves currentIndex from -1 to 0 and shows the first character.
        moveNext()
    }

    override fun stop() {

    }

    private fun moveNext() {
        val word = word ?: return

        currentIndex++
        if (currentIndex >= word.word.length) {
            finish(word)
            if (word.pinyin.contains("|")) {
                view.updateCharState(currentIndex - 1, !word.answer.isNullOrEmpty(), results.getOrElse(currentIndex - 1) { 0 } == 1, this.word?.isCorrect ?: false)
            }
        } else {
            showChar(word)
        }
    }

    override fun savePath(path: Path) {
        // Drawings are kept only for the first four characters, matching the size of results. An
        // existing slot is replaced; otherwise the drawing is appended.
        if (currentIndex <= 3) {
            if (paths.size > currentIndex)
                paths[currentIndex] = path
            else
                paths.add(path)
        }
    }

    override fun saveBitmap(bitmap: Bitmap) {
        if (currentIndex <= 3) {
            if (bitmaps.size > currentIndex)
                bitmaps[currentIndex] = bitmap
            else
                bitmaps.add(currentIndex, bitmap)
        }
    }

    private fun finish(word: DictationListBean.Word) {
        state = STATE_RESULT

        // The word counts as correct only if every character index scored 1.
        var flag = true
        for (i in 0 until word.word.length) {
            if (results.getOrElse(i) { 0 } != 1) {
                flag = false
            }
        }

        // Joins the results with "|". A three-character word scored [1,0,1] gives "1|0|1" and a
        // score of 0, while [1,1,1] gives a score of 100.
        var answer = ""
        for (i in 0 until word.word.length) {
            if (i != 0) answer += "|"
            answer += results.getOrElse(i) { 0 }
        }

        word.answer = answer
        word.score = if (flag) 100 else 0

        view.showResults(results, isLast)
        view.setBackVisible(false)
        view.setActionText(if (isLast) "查看成绩" else "下一个")
        view.showFinished()
        view.showResult(flag, bitmaps)
    }

    private fun showChar(word: DictationListBean.Word) {
        state = STATE_INPUT
        currentChar = word.word[currentIndex]
        val correct = (results.getOrElse(currentIndex) { 0 } == 1)
        view.clearCanvas()
        view.setBackVisible(currentIndex != 0)
        // hasAnswer is always false while writing is still in progress.
        view.updateCharState(currentIndex, false, correct, this.word?.isCorrect ?: false)
        if (currentIndex < bitmaps.size - 1)
            view.showStrokeImage(currentIndex, bitmaps[currentIndex], paths[currentIndex])

        if (currentIndex < word.word.length - 1) {
            view.setActionText("下一字")
        } else {
            view.setActionText("提交")
        }
    }

    private fun checkAnswer(stroke: Int, answer: String): Boolean {
        var result = 0
        word?.let {
            // When a stroke count is known for this character and differs from the given one, a
            // toast is shown. return@let then leaves result at 0 and keeps the earlier entry in
            // results.
            if (!it.strokeNumList.isNullOrEmpty() && it.strokeNumList!!.size > currentIndex) {
                if (stroke != it.strokeNumList!![currentIndex]) {
                    view.toast("笔画数错误")
                    return@let
                }
            }
            result = if (TextUtils.equals(answer, currentChar.toString())) 1 else 0
            // Characters listed in AcceptedAnswers.specialChars count as correct whatever was
            // written.
            if (isSpecialChar(currentChar.toString())) {
                result = 1
            }
            if (currentIndex in 0..3) results[currentIndex] = result
        }
        return result == 1
    }

    private fun isSpecialChar(char: String): Boolean {
        for (s in AcceptedAnswers.specialChars) {
            if (TextUtils.equals(s, char)) {
                return true
            }
        }
        return false
    }
}
