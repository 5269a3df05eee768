/*
 * Shows one dictation word to be written on the handwriting view hwv_stage and hands taps to a
 * DictationSinglePresenter. The presenter calls back through showWord, showResult, hideFeedback
 * and submitBitmaps. Those methods enable the clear and voice controls while a word is being
 * answered and disable them once a result is shown. Calls meant for the parent fragment take
 * effect only if it is a DictationStageHost or DictationWrapperFragment; otherwise they are
 * silently skipped. The presenter is built in onViewCreated and stopped in onDestroyView.
 */
package com.belvatia.activity.ui.dictation.stage.single

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationStageHost
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationStageView
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import kotlinx.android.synthetic.main.fragment_dictation_single.*

class DictationSingleFragment : BaseFragment(), DictationSingleView, DictationStageView {
    companion object Factory {
        /**
         * Both values travel in the fragment's arguments under the keys "word" and "last", so any
         * code reading them back must use the same keys.
         */
        fun newInstance(word: DictationListBean.Word, last: Boolean) = DictationSingleFragment().apply {
            arguments = Bundle().apply {
                putParcelable("word", word)
                putBoolean("last", last)
            }
        }
    }

    // Null until onViewCreated builds it, which is why every presenter call uses a safe call.
    private var presenter: DictationSinglePresenterContract? = null
    // Time of the last accepted submit tap; 0 means none yet, so the first tap always passes.
    private var lastClickTime = 0L

    override fun provideLayout(): Int {
        return 2131493164
    }

    override fun updateCollectAlert() {
        (activity as? BaseActivity)?.judgeQuestionCollectAlertVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ib_clear.setOnClickListener {
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CLEAR_SOUND_ID)
            hwv_stage?.reset()
        }
        // Checking the box tells the host the stage is finished and unchecking asks it to retry
        // practice.
        cb_voice.setOnCheckedChangeListener { _, isChecked ->
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.voiceCheckSoundId)
            (parentFragment as? DictationStageHost)?.apply {
                if (isChecked) {
                    onStageFinished()
                } else {
                    onRetryPractice()
                }
            }
        }
        collectLl.setOnClickListener {
            presenter?.onCollectClick()
        }
        sb_control.setOnClickListener {
            val clickTime = System.currentTimeMillis()
            // Ignore taps that come within 500 ms of the last accepted one
            if (lastClickTime == 0L || clickTime > (lastClickTime + 500)) {
                // Falls back to 0 strokes and an empty answer if the handwriting view is gone.
                presenter?.submitAnswer(hwv_stage?.currentStrokeCount ?: 0, hwv_stage?.recognize() ?: "")
                // Example: after a tap accepted at 1000 ms, a tap at 1400 is dropped and one at
                // 1600 passes, since 1600 > 1500.
                lastClickTime = clickTime
            }
        }
        see_how.setOnClickListener {
            (parentFragment as? DictationWrapperFragment)?.updateProgress(0)
        }
        dictation_feedback.setOnClickListener {
            (parentFragment as? DictationWrapperFragment)?.shareBitmap(getCurrentStrokeCount(), getCurrentBitmap(), 0)
        }
        presenter = DictationSinglePresenter(context, this)
        presenter?.start()
    }

    // Input is readied when the stage first appears, not when the view is created.
    override fun onFirstAppear() {
        presenter?.prepareInput()
    }

    override fun setCollectIconOn() {
        collectIv.setImageResource(2131558960)
    }

    override fun setCollectIconOff() {
        collectIv.setImageResource(2131558961)
    }

    // Resets the board for a new word by clearing the last snapshot, the result icon and the
    // strokes, then re-enabling clear and voice.
    override fun showWord(pinyin: String, text: String) {
        tv_pinyin.text = pinyin
        sb_control.text = text
        iv_word.setImageBitmap(null)
        iv_result.setImageDrawable(null)
        hwv_stage.reset()
        ib_clear.isEnabled = true
        cb_voice.isEnabled = true
    }

    // Freezes the answer: the strokes are captured as a 200x200 bitmap, shown in iv_word and
    // stored by the presenter. The button label depends on isLast.
    override fun showResult(isCorrect: Boolean, isLast: Boolean, hasFeedback: Boolean) {
        sb_control.text = if (isLast) "查看成绩" else "下一个"
        iv_result.setImageResource(if (isCorrect) 2131559271 else 2131559272)
        ib_clear.isEnabled = false
        cb_voice.isEnabled = false
        hwv_stage.setNeedToast(false)
        val bitmap = BitmapUtils.getBitmapFromView(hwv_stage, 200, 200, false)
        iv_word.setImageBitmap(bitmap)
        presenter?.addBitmap(bitmap)
        see_how.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        // Feedback shows only for a wrong answer with hasFeedback true; a correct answer always
        // hides it.
        dictation_feedback.visibility = if (isCorrect.not() && hasFeedback) View.VISIBLE else View.GONE
    }

    // Undoes what showResult revealed, after telling the host to start practice.
    override fun hideFeedback() {
        (parentFragment as? DictationStageHost)?.onStartPractice()
        dictation_feedback.apply {
            if (visibility != View.GONE) {
                this.visibility = View.GONE
            }
        }
        see_how.visibility = View.GONE
    }

    override fun submitBitmaps(isCorrect: Boolean, bitmaps: List<Bitmap>) {
        (parentFragment as? DictationStageHost)?.showResultBitmaps(isCorrect, bitmaps)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view builds a fresh presenter in onViewCreated.
        presenter?.stop()
    }

    // Unlike the snapshot in showResult, this one passes Color.WHITE; the feedback button shares
    // it.
    private fun getCurrentBitmap() =
        BitmapUtils.getBitmapFromView(hwv_stage, 200, 200, false, Color.WHITE)

    // Uses lastStrokeCount, while submitting uses currentStrokeCount.
    private fun getCurrentStrokeCount() =
        hwv_stage?.lastStrokeCount ?: 0
}
