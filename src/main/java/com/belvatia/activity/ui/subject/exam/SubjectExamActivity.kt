/*
 * Runs a timed exam screen: a ViewPager of question fragments, a question preview panel, a
 * countdown, a scratch pad and a collect toggle. User actions such as next, back, submit, collect
 * and page changes go to SubjectExamPresenter, which drives the screen back through the
 * SubjectExamView callbacks implemented here. The presenter is created and started only after
 * every listener is attached, then follows the activity lifecycle through resume, pause and stop.
 * SyncTimeHelper is started on resume and stopped on pause with the same argument.
 * SketchRecordStore is cleared whenever the question changes, whether by the next button or by a
 * swipe.
 */
package com.belvatia.activity.ui.subject.exam

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import androidx.viewpager.widget.ViewPager

import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.exercise.base.ExerciseCallback
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.ui.sketch.SketchActivity
import com.belvatia.activity.ui.sketch.SketchRecordStore
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.SubjectPreviewDialog
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.ReportLoadingDialog
import com.belvatia.activity.widget.dialog.SubjectCloseDialog
import kotlinx.android.synthetic.main.activity_subject_exam.*

class SubjectExamActivity : BaseActivity(), SubjectExamView, ExerciseCallback {

    companion object {
        /**
         * mode and initIndex are put only when non-null, so passing null leaves that extra out of
         * the intent, while the other four extras are always written.
         */
        fun start(context: Context?, contentId: Int, time: Int, count: Int, mode: Int? = 0, initIndex: Int? = 0,subject: Int) {
            context?.let {
                val intent = Intent(context, SubjectExamActivity::class.java).apply {
                    putExtra("contentId", contentId)
                    putExtra("time", time)
                    putExtra("count", count)
                    if (mode != null) {
                        putExtra("mode", mode)
                    }
                    if (initIndex != null) {
                        putExtra("initIndex", initIndex)
                    }
                    putExtra("subject",subject)
                }
                context.startActivity(intent)
            }
        }
    }

    // Stays null until showQuestions runs, so a next-button click before that only clears the
    // sketch records, because of the safe calls.
    private var pagerAdapter: QuestionPagerAdapter? = null
    private var presenter: SubjectExamContract? = null

    private var loadingDialog: ReportLoadingDialog? = null

    // 高亮数字颜色
    private val highlightColor = Color.parseColor("#FF7C64")

    // 延迟切换预览面板的任务
    private val hidePreviewRunnable = Runnable {
        // Runs only when posted from the index click; it is kept in a field so onDestroy can
        // remove the same instance and a pending toggle cannot fire after the activity is
        // destroyed.
        previewDialog.togglePanel()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_subject_exam
    }

    // With ADJUST_RESIZE the window shrinks while the keyboard is open, which is why the index
    // click closes the keyboard before toggling the panel.
    override fun softInputMode(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    override fun baseMode(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("同步教辅考试页")

        back.setOnClickListener {
            onBackPressed()
        }

        indexTv.setOnClickListener {
            // 如果键盘正在显示，先关闭键盘，然后再触发预览弹出
            if (KeyboardUtils.isKeyboardShowing(this)) {
                KeyboardUtils.hideKeyboard(this)
                // 延迟 300ms 再切换预览面板
                indexTv?.postDelayed(hidePreviewRunnable, 300)
            } else {
                previewDialog.togglePanel()
            }
        }

        // 加载状态页
        loadingLl.setClickListener {
            presenter?.requestQuestions()
        }

        // 下一题/提交按钮
        next.setOnClickListener {
            // The cast is safe, so if the current page is missing or is not a
            // BaseQuestionFragment, the click only clears the sketches; the fragment's
            // nextQuestion decides what happens next.
            SketchRecordStore.clearAll()
            (pagerAdapter?.getFragment(pager.currentItem) as? BaseQuestionFragment)?.nextQuestion()
        }

        // 预览弹窗的监听
        previewDialog.questionClickListener = object : SubjectPreviewDialog.QuestionClickListener {
            override fun onQuestionSelected(index: Int) {
                // Jumps without animation, unlike showQuestion, which scrolls smoothly.
                pager.setCurrentItem(index, false)
            }

            override fun onSubmitClick() {
                // If the presenter is null, the comparison is false and the confirm dialog opens,
                // but its confirm button then does nothing.
                if (presenter?.isAllCorrect() == true) {
                    // 所有题目均已作答，直接提交
                    presenter?.submitLogs()
                } else {
                    // 还有题目未完成，需要二次确认
                    showSubmitConfirm()
                }
            }
        }

        scratchLl.let { digi ->
            digi.setOnClickListener {
                SketchActivity.start(this@SubjectExamActivity)
            }
        }

        collectLl.let { textView ->
            textView.setOnClickListener {
                presenter?.onClickCollect(pager.currentItem)
            }
        }

        // Created last because start may call back into view methods such as showQuestions, which
        // need the listeners and views set up above.
        presenter = SubjectExamPresenter(this, this)
        presenter?.start()
    }

    // 题号角标文字："当前/总数"，当前题号高亮
    private fun setIndexText(current: Int, total: Int) {
        // Example: current 3 and total 10 give "3/10" with the span over index 0 to 1, so only
        // "3"; current 12 and total 20 give a span over "12".
        val numStr = current.toString()
        val full = "$numStr/$total"
        val spannable = SpannableString(full)
        // 仅高亮当前题号数字部分
        spannable.setSpan(
            ForegroundColorSpan(highlightColor),
            0,
            numStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        indexTv.text = spannable
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
        // Drops any toggle still waiting from the index click.
        indexTv?.removeCallbacks(hidePreviewRunnable)
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
        SyncTimeHelper.singleton.stop(7)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
        SyncTimeHelper.singleton.start(7)
    }

    private fun showSubmitConfirm() {
        // Skips the dialog when the window is going away, since showing one on a finishing
        // activity fails.
        if (!isFinishing && !isDestroyed) {
            val dialog = AppDialog(this)
            dialog.setMessage("还有题目未完成，确认要提交吗？")
            dialog.setLeftButton("确认", View.OnClickListener {
                presenter?.submitLogs()
            })
            dialog.setRightButton("取消", null)
            dialog.show()
        }
    }

    override fun getShadow(): View {
        return shadowTop
    }

    override fun showQuestions(questions: List<NewQuestionListBean.Question>, questionLogs: List<QLogBean>, initIndex: Int, mode: Int) {
        val isResolving = mode == 2

        // Mode 2 passes 0 to the adapter; every other mode passes 1.
        pagerAdapter = QuestionPagerAdapter(questions, questionLogs, if (isResolving) 0 else 1, supportFragmentManager)
        pager.adapter = pagerAdapter
        // 预加载左右各 3 页
        pager.offscreenPageLimit = 3
        pager.setCurrentItem(initIndex)
        // The listener is added after setCurrentItem, so the initial jump to initIndex is not
        // reported to the presenter as a page selection.
        pager.addOnPageChangeListener(OnPageSelectListener())
        // 绑定题目到预览弹窗
        previewDialog.bindQuestions(indexTv, questionLogs, mode)
        showContent()
    }

    override fun showSubmitLoading() {
        if (!isFinishing && !isDestroyed) {
            // Built once and reused for later submits; it cannot be cancelled by back or an
            // outside touch, so only hideSubmitLoading closes it.
            if (loadingDialog == null) {
                loadingDialog = ReportLoadingDialog(this)
                loadingDialog?.setCancelable(false)
                loadingDialog?.setCanceledOnTouchOutside(false)
            }
            loadingDialog?.show()
        }
    }

    override fun onAnswerSubmitted(index: Int, correct: Boolean, answer: String) {
        // Only refreshes the preview panel so it shows the updated question states.
        previewDialog.notifyQuestionsChanged()
    }

    override fun showQuestion(index: Int) {
        // Presenter-driven moves scroll smoothly and still fire onPageSelected through the
        // listener.
        pager.setCurrentItem(index, true)
    }

    override fun updateCountdown(time: String) {
        timer.text = time
    }

    override fun onNextPage() {
        presenter?.nextQuestion()
    }

    override fun onPreviousPage() {
    }

    override fun onPageReset() {
    }

    override fun showCollectSuccess() {
        judgeQuestionCollectAlertVisibility()
    }

    override fun showContent() {
        loadingLl.showContent()
    }

    override fun showContentLoading() {
        loadingLl.showLoading()
    }

    override fun showEmpty() {
        loadingLl.showEmpty()
    }

    override fun onTimeUp() {
        // When time runs out, the logs are submitted directly, with none of the
        // unanswered-question confirmation used by the preview submit.
        presenter?.submitLogs()
    }

    override fun showError() {
        loadingLl.showError()
    }

    override fun onFinish() {
        bottomFl.visibility = View.VISIBLE
    }

    override fun onLoadingComplete() {
    }

    override fun setupSubjectTwoUi() {
        scratchLl.visibility = View.VISIBLE
    }

    override fun showQuitDialog() {
        if (!isFinishing && !isDestroyed) {
            val dialog = SubjectCloseDialog(this)
            dialog.setMessage(getString(R.string.course_interrupt_tip))
            // Giving up finishes the activity without submitting; "continue" just closes the
            // dialog.
            dialog.setLeftButton("放弃", View.OnClickListener { finish() })
            dialog.setRightButton("继续", null)
            dialog.show()
        }
    }

    override fun onBackPressed() {
        // super is not called, so the activity never closes on back by itself; the presenter
        // decides, for example by calling showQuitDialog.
        presenter?.onBackPressed()
    }

    override fun showSubmitDialog() {
        previewDialog.showPanelIfBound()
    }

    override fun setNextButtonText(content: String) {
        next.text = content
    }

    override fun setupDefaultSubjectUi() {
        scratchLl.visibility = View.VISIBLE
    }

    override fun hideCountdown() {
        timer.visibility = View.GONE
    }

    override fun onError(content: String) {

    }

    override fun onRetry() {
        bottomFl.visibility = View.GONE
    }

    override fun hideSubmitLoading() {
        loadingDialog?.dismiss()
    }

    override fun updateProgress(score: Int, questionCount: Int) {
        // The value named score is shown as the highlighted left-hand number of the index badge.
        setIndexText(score, questionCount)
    }

    override fun onCollectChanged() {
        collectIv.setImageResource(R.mipmap.study_mipmap_0230)
    }

    override fun onCollectRemoved() {
        collectIv.setImageResource(R.mipmap.study_mipmap_0231)
    }

    private inner class OnPageSelectListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(p0: Int) {}

        /**
         * This fires repeatedly during a drag, so the keyboard is hidden as soon as a swipe
         * starts.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // 页面滑动时自动关闭键盘
            KeyboardUtils.hideKeyboard(this@SubjectExamActivity)
        }

        override fun onPageSelected(position: Int) {
            // 用户切换题目时清空所有草稿记录
            SketchRecordStore.clearAll()
            // Sketches are cleared before the presenter learns of the new page, matching the order
            // used by the next button.
            presenter?.onPageSelected(position)
        }
    }

}
