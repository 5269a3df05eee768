/*
 * Runs one multi-character dictation item: up to four slots each show a pinyin label, a thumbnail
 * of what was written and a result mark, while the user writes on the hwv_stage canvas. The next
 * button sends the stroke count and recognition result to a DictationMultiPresenter, which drives
 * the screen back through the DictationMultiView callbacks (showPinyin, setHintText,
 * updateCharState, showResults and so on). The presenter is created and started in onViewCreated,
 * set up in onFirstAppear and stopped in onDestroyView. Stage-level events go to the parent
 * fragment, cast to DictationStageHost or DictationWrapperFragment, and are silently dropped if
 * the parent is neither.
 */
package com.belvatia.activity.ui.dictation.stage.multi

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationStageHost
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import kotlinx.android.synthetic.main.fragment_dictation_multi.*

class DictationMultiFragment : BaseFragment(), DictationMultiView {

    companion object {
        /**
         * Packs the word and the last flag into the arguments bundle under the keys "word" and
         * "last", so any reader must use these exact keys.
         */
        fun newInstance(word: DictationListBean.Word, last: Boolean) = DictationMultiFragment().apply {
            arguments = Bundle().also {
                it.putParcelable("word", word)
                it.putBoolean("last", last)
            }
        }
    }

    // Becomes true in showResults and is never set back to false here; showStrokeImage reads it to
    // keep toasts off once results are shown.
    private var resultsShown = false
    // Stays null until onViewCreated, and every call goes through ?., so a tap before that does
    // nothing.
    private var presenter: DictationMultiPresenterContract? = null
    // Time of the last accepted tap on sb_next; 0 means no tap has been accepted yet.
    private var lastClickTime = 0L

    override fun provideLayout(): Int {
        return 2131493163
    }

    // The presenter is stopped with the view, and onViewCreated builds a fresh one if the view is
    // recreated.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun onFirstAppear() {
        presenter?.setup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing plays a sound and wipes only the canvas; saved thumbnails and results stay.
        ib_clear.setOnClickListener {
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.CLEAR_SOUND_ID)
            hwv_stage?.reset()
        }

        // A checked state ends the stage and an unchecked state asks for a retry; the sound plays
        // on every change, including setChecked calls made from code.
        cb_voice.setOnCheckedChangeListener { _, isChecked ->
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.voiceCheckSoundId)
            if (isChecked) {
                (parentFragment as? DictationStageHost)?.onStageFinished()
            } else {
                (parentFragment as? DictationStageHost)?.onRetryPractice()
            }
        }

        collectLl.setOnClickListener { presenter?.onClickCollect() }

        sb_next.setOnClickListener {
            val time = System.currentTimeMillis()
            // ignore repeated taps within 500 ms
            if (lastClickTime != 0L && time <= lastClickTime + 500) {
                return@setOnClickListener
            }
            // The stroke count falls back to 0 when the canvas is missing, and recognize() may
            // pass null to the presenter.
            presenter?.onInput((hwv_stage?.currentStrokeCount ?: 0).toInt(), hwv_stage?.recognize())
            lastClickTime = time
        }

        see_how.setOnClickListener {
            // see_how.tag holds the slot index set by updateCharState, so this does nothing until
            // a slot has been marked.
            if (it.tag != null && it.tag is Int) {
                (parentFragment as? DictationWrapperFragment)?.updateProgress(it.tag as Int)
            }
        }

        dictation_feedback.setOnClickListener {
            // Shares the last stroke count, a 60 dp white-background snapshot and the marked slot
            // index.
            if (see_how.tag != null && see_how.tag is Int) {
                (parentFragment as? DictationWrapperFragment)?.shareBitmap(strokeCount, strokeBitmap, see_how.tag as Int)
            }
        }

        presenter = DictationMultiPresenter(context, this)
        presenter?.start()
    }

    private val strokeBitmap: Bitmap
        get() {
            val length = DensityUtils.dp2px(60f)
            return BitmapUtils.viewToBitmap(hwv_stage, length, length, false, Color.WHITE)
        }

    private val strokeCount: Int
        get() = hwv_stage?.lastStrokeCount ?: 0


    // Index 0 to 3 copies a 60 dp snapshot of the canvas into that slot's thumbnail; any other
    // index gives null, which skips saving. The action text is set in every case.
    override fun setHintText(index: Int, action: String) {
        val length = DensityUtils.dp2px(60f)
        val bitmap = when (index) {
            0 -> {
                val b = BitmapUtils.viewToBitmap(hwv_stage, length, length, false)
                iv_word.setImageBitmap(b)
                b
            }
            1 -> {
                val b = BitmapUtils.viewToBitmap(hwv_stage, length, length, false)
                iv_word_1.setImageBitmap(b)
                b
            }
            2 -> {
                val b = BitmapUtils.viewToBitmap(hwv_stage, length, length, false)
                iv_word_2.setImageBitmap(b)
                b
            }
            3 -> {
                val b = BitmapUtils.viewToBitmap(hwv_stage, length, length, false)
                iv_word_3.setImageBitmap(b)
                b
            }
            else -> {
                null
            }
        }

        // The thumbnail is shown even for a blank canvas, but the path and bitmap reach the
        // presenter only when something was written.
        if (bitmap != null && hwv_stage.isWritten()) {
            presenter?.savePath(hwv_stage.path)
            presenter?.saveBitmap(bitmap)
        }

        setActionText(action)
    }

    // Clears the first slot and the canvas, and re-enables the controls that showResults disabled.
    // Entries past the fourth are ignored, and slots past the list size are not hidden here.
    override fun showPinyin(pinyins: List<String>) {
        iv_word.setImageBitmap(null)
        iv_result.setImageDrawable(null)
        hwv_stage.reset()
        ib_clear.isEnabled = true
        cb_voice.isEnabled = true

        for (index in 0 until pinyins.size) {
            when (index) {
                0 -> {
                    showPinyinOne(pinyins[index])
                }

                1 -> {
                    showPinyinTwo(pinyins[index])
                }

                2 -> {
                    showPinyinThree(pinyins[index])
                }

                3 -> {
                    showPinyinFour(pinyins[index])
                }
            }
        }
    }

    // A value of 1 picks one icon and any other value picks the other; only the first four entries
    // are used.
    override fun showResults(results: IntArray, finish: Boolean) {
        // Picks the finishing label when finish is true and the next-item label otherwise.
        sb_next.text = if (finish) "查看成绩" else "下一个"
        for (index in 0 until results.size) {
            when (index) {
                0 -> {
                    iv_result.setImageResource(if (results[index] == 1) 2131559271 else 2131559272)
                }

                1 -> {
                    iv_result_1.setImageResource(if (results[index] == 1) 2131559271 else 2131559272)
                }

                2 -> {
                    iv_result_2.setImageResource(if (results[index] == 1) 2131559271 else 2131559272)
                }

                3 -> {
                    iv_result_3.setImageResource(if (results[index] == 1) 2131559271 else 2131559272)
                }
            }
        }

        // Clear and voice stay disabled until the next showPinyin turns them back on.
        ib_clear.isEnabled = false
        cb_voice.isEnabled = false

        resultsShown = true
        hwv_stage.setNeedToast(false)
    }

    override fun updateCharState(index: Int, showSeeHow: Boolean, match: Boolean, fillBlank: Boolean) {
        // Resetting all slots first means only the chosen slot is highlighted; an index outside 0
        // to 3 leaves every slot in its default look.
        resetCharViews()
        val location = intArrayOf(0, 0)
        when (index) {
            0 -> {
                tv_pinyin.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099691))
                iv_word.setBackgroundResource(2131558442)
                iv_word.getLocationOnScreen(location)
            }

            1 -> {
                tv_pinyin_1.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099691))
                iv_word_1.setBackgroundResource(2131558442)
                iv_word_1.getLocationOnScreen(location)
            }

            2 -> {
                tv_pinyin_2.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099691))
                iv_word_2.setBackgroundResource(2131558442)
                iv_word_2.getLocationOnScreen(location)
            }

            3 -> {
                tv_pinyin_3.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099691))
                iv_word_3.setBackgroundResource(2131558442)
                iv_word_3.getLocationOnScreen(location)
            }
        }

        // When showSeeHow is false, the earlier visibility and tag of see_how are kept.
        if (showSeeHow) {
            if (see_how.visibility != View.VISIBLE) {
                see_how.visibility = View.VISIBLE
            }

            // Feedback is offered only for a mismatch in fill-blank mode. Example: match=false
            // with fillBlank=true shows it, and match=true hides it.
            dictation_feedback.visibility = if (match || !fillBlank) View.GONE else View.VISIBLE

            see_how.tag = index
        }
    }

    override fun showStrokeImage(index: Int, bitmap: Bitmap?, url: Path?) {
        // A non-null path replaces what the canvas shows.
        if (url != null) {
            hwv_stage.setPath(url)
        }
        // Loading a path after results could bring toasts back, so they are switched off again.
        if (resultsShown) {
            hwv_stage.setNeedToast(false)
        }
    }

    override fun showCollectSuccess() {
        (activity as? BaseActivity)?.judgeQuestionCollectAlertVisibility()
    }

    override fun showCollected() {
        collectIv.setImageResource(2131558960)
    }

    override fun showUncollected() {
        collectIv.setImageResource(2131558961)
    }

    override fun setActionText(action: String) {
        // setHintText also ends here, so the button label follows each hint.
        sb_next.text = action
    }

    override fun showFinished() {
        (parentFragment as? DictationStageHost)?.onStopPractice()
    }

    override fun showResult(suc: Boolean, bitmaps: List<Bitmap?>) {
        (parentFragment as? DictationStageHost)?.showResultBitmaps(suc, bitmaps)
    }

    override fun showErrorState() {
        (parentFragment as? DictationStageHost)?.onStartPractice()
    }

    override fun setBackVisible(show: Boolean) {

    }

    override fun clearCanvas() {
        // Wipes only the canvas; thumbnails and result marks are left alone.
        hwv_stage.reset()
    }



    private fun resetCharViews() {
        // Puts all four slots back to the default pinyin color and thumbnail background.
        tv_pinyin.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099725))
        tv_pinyin_1.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099725))
        tv_pinyin_2.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099725))
        tv_pinyin_3.setTextColor(ContextCompat.getColor(AppLike.instance, 2131099725))

        iv_word.setBackgroundResource(2131558441)
        iv_word_1.setBackgroundResource(2131558441)
        iv_word_2.setBackgroundResource(2131558441)
        iv_word_3.setBackgroundResource(2131558441)
    }


    // Fills slot 0 and shows it. Tapping either its thumbnail or its result mark selects index 0,
    // and each call replaces the earlier listeners.
    private fun showPinyinOne(pinyin: String) {
        tv_pinyin.text = pinyin
        iv_word.setImageBitmap(null)
        iv_result.setImageDrawable(null)
        tv_pinyin.visibility = View.VISIBLE
        fl_image.visibility = View.VISIBLE

        iv_word.setOnClickListener {
            presenter?.onIndexChanged(0)
        }

        iv_result.setOnClickListener {
            presenter?.onIndexChanged(0)
        }
    }

    // Same as showPinyinOne, for slot 1.
    private fun showPinyinTwo(pinyin: String) {
        tv_pinyin_1.text = pinyin
        iv_word_1.setImageBitmap(null)
        iv_result_1.setImageDrawable(null)
        tv_pinyin_1.visibility = View.VISIBLE
        fl_image_1.visibility = View.VISIBLE

        iv_word_1.setOnClickListener {
            presenter?.onIndexChanged(1)
        }

        iv_result_1.setOnClickListener {
            presenter?.onIndexChanged(1)
        }
    }

    // Same as showPinyinOne, for slot 2.
    private fun showPinyinThree(pinyin: String) {
        tv_pinyin_2.text = pinyin
        iv_word_2.setImageBitmap(null)
        iv_result_2.setImageDrawable(null)
        tv_pinyin_2.visibility = View.VISIBLE
        fl_image_2.visibility = View.VISIBLE

        iv_word_2.setOnClickListener {
            presenter?.onIndexChanged(2)
        }

        iv_result_2.setOnClickListener {
            presenter?.onIndexChanged(2)
        }
    }

    // Same as showPinyinOne, for slot 3.
    private fun showPinyinFour(pinyin: String) {
        tv_pinyin_3.text = pinyin
        iv_word_3.setImageBitmap(null)
        iv_result_3.setImageDrawable(null)
        tv_pinyin_3.visibility = View.VISIBLE
        fl_image_3.visibility = View.VISIBLE

        iv_word_3.setOnClickListener {
            presenter?.onIndexChanged(3)
        }

        iv_result_3.setOnClickListener {
            presenter?.onIndexChanged(3)
        }
    }
}
