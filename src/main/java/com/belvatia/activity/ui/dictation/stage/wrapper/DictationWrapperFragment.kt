/*
 * Hosts one dictation practice session. It swaps single-character or multi-character stage
 * fragments into a container, shows praise, upload and word dialogs, and forwards lifecycle,
 * visibility and user events to a presenter that drives the session. The presenter is created in
 * onCreate, so every forwarding call before then is a silent no-op through the safe calls. A
 * DictationView listener is stored in `callback` so it can reach the presenter whether it is set
 * before or after creation.
 */
package com.belvatia.activity.ui.dictation.stage.wrapper

import android.graphics.Bitmap
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.DictationSvgData
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.DictationListenable
import com.belvatia.activity.ui.base.DictationView
import com.belvatia.activity.ui.base.IDictationCallback
import com.belvatia.activity.ui.dictation.stage.multi.DictationMultiFragment
import com.belvatia.activity.ui.dictation.stage.single.DictationSingleFragment
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.DictationUploadRecordDialog
import com.belvatia.activity.widget.dialog.DictationWordDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_dictation_wrapper.*

class DictationWrapperFragment : BaseFragment(), DictationWrapperView, DictationListenable, DictationStageHost {

    companion object {
        /**
         * Puts the list into the fragment arguments as a parcelable array under the key "words",
         * which Android keeps when it recreates the fragment.
         */
        fun newInstance(words: ArrayList<DictationListBean.Word>): DictationWrapperFragment {
            val fragment = DictationWrapperFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("words", words)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Holds the listener so onCreate can hand it to a presenter created after setListener was
    // called.
    private var callback: DictationView? = null
    private var wordDialog: DictationWordDialog? = null
    private var presenter: IDictationWrapperPresenter? = null

    override fun onStartPractice() {
        presenter?.onStartPractice()
    }

    override fun onStopPractice() {
        presenter?.onStopPractice()
    }

    override fun onRetryPractice() {
        presenter?.onRetryPractice()
    }

    fun restartStage() {
        presenter?.restartStage()
    }

    override fun onStageFinished() {
        presenter?.onStageFinished()
    }

    // Replaces whatever stage currently fills flContainer. commitAllowingStateLoss lets the swap
    // run even after state is saved, and any exception becomes a toast rather than a crash.
    override fun showSingleStage(word: DictationListBean.Word, isLastWord: Boolean) {
        val dictationFragment = DictationSingleFragment.newInstance(word, isLastWord)
        try {
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.flContainer, dictationFragment)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            toast("加载出错")
        }
    }

    // Follows the same replace, commit and toast pattern as showSingleStage, using the
    // multi-character stage fragment.
    override fun showMultiStage(word: DictationListBean.Word, isLastWord: Boolean) {
        val dictationMultiFragment = DictationMultiFragment.newInstance(word, isLastWord)
        try {
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.flContainer, dictationMultiFragment)
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            toast("加载出错")
        }
    }

    override fun showContinuousPraise(count: Int) {
        continuousPraise.showPraiseCount(count)
    }

    fun updateProgress(charIndex: Int) {
        presenter?.updateProgress(charIndex)
    }

    // The order matters: the presenter is started first, then given any listener stored earlier by
    // setListener.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DictationWrapperPresenter(context, this)
        presenter?.start()
        val me = callback
        if (me != null) {
            presenter?.setListener(me)
        }
    }

    // Stop is tied to the view's teardown, but the presenter reference is not cleared, so later
    // forwarding calls still reach it.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun onFirstAppear() {
        presenter?.onFirstAppear()
    }

    override fun onInvisible() {
        super.onInvisible()
        presenter?.onInvisible()
    }

    // Mirrors onResume by stopping timer 1 and ending the analytics page. It also dismisses the
    // last word dialog so it is not left open while paused.
    override fun onPause() {
        super.onPause()
        SyncTimeHelper.singleton.stop(1)
        MobclickAgent.onPageEnd("DictationPractice")
        if (wordDialog?.isShowing() == true) {
            wordDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(1)
        MobclickAgent.onPageStart("DictationPractice")
    }

    override fun onVisible() {
        super.onVisible()
        presenter?.onVisible()
    }

    override fun createUploadRecordDialog(): DictationUploadRecordDialog? {
        // Callers must handle null when the host activity is finishing or destroyed. Otherwise the
        // dialog is shown at once and cannot be closed by back or an outside touch.
        return if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            null
        } else {
            DictationUploadRecordDialog().apply {
                isCancelable = false
                setCancelableOnTouchOutside(false)
                showIn(this@DictationWrapperFragment.activity)
            }
        }
    }

    // Before onCreate the presenter is null, so the listener is only stored here and is passed on
    // later in onCreate.
    override fun setListener(view: DictationView) {
        callback = view
        presenter?.setListener(view)
    }

    /** The older stage page's form: the count and the written words (score in percent) go to callback. */
    fun setCallback(callback: IDictationCallback) = setListener(object : DictationView {
        override fun setPlayed(id: Long, played: Boolean) {}
        override fun updateCount(index: Int, count: Int) = callback.onNext(index, count)
        // Negative scores count as 0 and the average uses integer division. For example, scores
        // 100, 80 and -1 give (100+80+0)/3 = 60, with one perfect word. Only the first bitmap of
        // each list is sent, and empty lists are dropped.
        override fun showWords(currentWordIndex: Int, words: ArrayList<DictationListBean.Word>, totalWordCount: Int, images: List<List<Bitmap>>) =
            callback.onAllComplete(if (words.isEmpty()) 0 else words.sumOf { maxOf(it.score, 0) } / words.size,
                words, words.count { it.score == 100 }, images.mapNotNull { it.firstOrNull() })
    })

    override fun showResultBitmaps(correct: Boolean, bitmaps: List<Bitmap?>) {
        presenter?.showResultBitmaps(correct, bitmaps)
    }

    // Does nothing when the fragment has no activity.
    fun shareBitmap(strokeCount: Int, bitmap: Bitmap, charIndex: Int) {
        activity?.let {
            presenter?.shareBitmap(it, strokeCount, bitmap, charIndex)
        }
    }

    override fun showWordDialog(pinyinString: String, word: DictationSvgData) {
        // Each call overwrites wordDialog, so onPause can dismiss only the most recent dialog.
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            wordDialog = DictationWordDialog.newInstance(pinyinString, word).also { dialog ->
                dialog.showIn(activity)
            }
        }
    }

    override fun provideLayout() = R.layout.fragment_dictation_wrapper

}
