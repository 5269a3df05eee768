/*
 * Hosts one course answering session: a presenter built in onCreate drives the screen through the
 * view callbacks here, and this activity turns each call into a fragment swap, a timer label or a
 * dialog. User input flows the other way, as back presses, key events, activity results and
 * lifecycle changes are handed to the presenter. The current fragment and one reusable quit dialog
 * are kept in fields so that later dialogs can reach them. One-time guide events are posted over
 * EventBus, gated by rewardEnabled and flags in MmkvPreferences. The companion Launcher packs the
 * session parameters into the starting Intent.
 */
package com.belvatia.activity.ui.main.course.answer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SuperCourseGuideEvent
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.base.ActionHost
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.calligraphy.work.CalligraphyWorkActivity
import com.belvatia.activity.ui.live.LiveFragment
import com.belvatia.activity.ui.main.course.answer.calligraphy.CalligraphyContentView
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.video.VideoFragment
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.CourseLearnTextSectionDialog
import com.belvatia.activity.widget.dialog.QuitAlertDialog
import com.belvatia.activity.widget.dialog.StudyCompleteDialog
import com.belvatia.activity.widget.dialog.SectionResultDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseAnswerActivity2 : BaseActivity(), AnswerView, ActionHost {


    /**
     * Null until onCreate builds it, so every call goes through a safe call.
     */
    private var presenter: AnswerActivityView? = null

    /**
     * Last fragment passed to showFragment. The reward dialog casts it to VideoFragment or
     * LiveFragment, and onDestroy clears it.
     */
    private var fragment: BaseFragment? = null

    /**
     * Shared QuitAlertDialog, created lazily by setListener and reused on later calls. The result
     * dialogs dismiss it if it is still showing.
     */
    private var dialog: QuitAlertDialog? = null

    /**
     * Hides the timer text and top shadow, then shows a StudyCompleteDialog built with i. Its
     * button hands control back to the presenter.
     */
    override fun setProgressIndex(i: Int) {
        hideRightTv()
        rightTv.textSize = 14f
        findViewById<View>(R.id.top_shadow).visibility = View.GONE
        val dialog = StudyCompleteDialog(this@CourseAnswerActivity2, i)
        dialog.setListener(View.OnClickListener {
            presenter?.showExitDialog()
        })
        dialog.show()
    }

    override fun showEmptyState() {
        hideRightTv()
    }

    override fun hideEmptyState() {
        showRightTv()
    }

    /**
     * Asks whether to give up or continue. Giving up finishes the activity, and continuing asks
     * the presenter to show the answer panel again.
     */
    override fun showResultPage() {
        val dialog = AppDialog(this)
        dialog.setMessage(getString(R.string.course_interrupt_tip))
        dialog.setLeftButton("放弃", View.OnClickListener {
            finish()
        })
        dialog.setRightButton("继续", View.OnClickListener {
            presenter?.showAnswerPanel()
        })
        dialog.show()
    }

    /**
     * Quit confirmation for unfinished word study. The right button has no listener, so it only
     * closes the dialog.
     */
    override fun hideContent() {
        val dialog = AppDialog(this)
        dialog.setMessage("单词还没有学完，确定退出吗？")
        dialog.setLeftButton("我要退出", View.OnClickListener {
            finish()
        })
        dialog.setRightButton("继续学习", null)
        dialog.show()
    }

    /**
     * Same quit confirmation for unfinished text study. Here the right button also asks the
     * presenter to show the answer panel.
     */
    override fun showProgress() {
        val dialog = AppDialog(this)
        dialog.setMessage("课文还没有学完，确定退出吗？")
        dialog.setLeftButton("我要退出", View.OnClickListener {
            finish()
        })
        dialog.setRightButton("继续学习", View.OnClickListener {
            presenter?.showAnswerPanel()
        })
        dialog.show()
    }

    /**
     * Set only through setLoadingVisible. It gates the guide events and the stored guide flag in
     * showRewardResult.
     */
    private var rewardEnabled = false

    override fun setLoadingVisible(isVisible: Boolean) {
        rewardEnabled = isVisible
    }

    /**
     * Formats seconds as mm:ss with zero padding. For example, 75 gives minute 1 and sec 15, so
     * "01:15" in the normal style, while 45 gives "00:45" in the urgent style because it is under
     * 60.
     */
    override fun setTotal(second: Int) {
        if (second < 60) {
            rightTv.setTextColor(Color.parseColor("#ff4254"))
            rightTv.setBackgroundResource(R.mipmap.course_timer_bg_urgent)
        } else {
            rightTv.setTextColor(Color.parseColor("#00cbff"))
            rightTv.setBackgroundResource(R.mipmap.course_timer_bg)
        }
        val minute = second / 60
        val minuteStr = if (minute >= 10) minute.toString() else "0$minute"
        val sec = second % 60
        val secondStr = if (sec >= 10) sec.toString() else "0$sec"
        rightTv.text = "$minuteStr:$secondStr"
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    }

    /**
     * Hides the current fragment without removing it, so its state stays in the fragment manager.
     * It does nothing when no fragment was shown.
     */
    override fun showTimeout() {
        fragment?.apply {
            supportFragmentManager.beginTransaction()
                .hide(this)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Routes the shared quit dialog's right button to reopen the answer panel, and shows that
     * dialog.
     */
    override fun clearAnswers() {
        setListener(object : ActionHost.ActionListener {
            override fun onAction() {
                presenter?.showAnswerPanel()
            }
        })
    }

    override fun provideLayout(): Int = R.layout.activity_course_answer

    /**
     * Replaces whatever is in the container. commitAllowingStateLoss lets the swap go through even
     * after state has been saved, and any other exception is only printed.
     */
    override fun showFragment(fragment: BaseFragment) {
        try {
            this.fragment = fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restyles the right text for a title (shadow on, grey, top gravity), the reverse of what
     * setProgressIndex does.
     */
    override fun setTitleText(text: SpannableString) {
        findViewById<View>(R.id.top_shadow).visibility = View.VISIBLE
        rightTv.textSize = 13f
        rightTv.gravity = Gravity.TOP
        rightTv.setTextColor(Color.parseColor("#A9AFB3"))
        setRightTv(text)
    }

    /**
     * Returns early when finishing so no dialog is attached to a closing window. An open shared
     * quit dialog is closed first so that two dialogs never stack.
     */
    override fun showRewardResult(data: ProgressListener.ProgressData) {
        if (isFinishing) return
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // This local dialog shadows the field. Inside the click lambdas, this.dialog still means
        // the activity's shared field.
        val dialog = QuitAlertDialog(this)
        // Type 8 picks the video wording below and every other type picks the live wording. The
        // first guide event fires only while its flag is still unset.
        if (data.type == 8 && rewardEnabled && !MmkvPreferences.isShowSubSuperCourseVideoFirstContentGuide) {
            EventBus.getDefault().post(SuperCourseGuideEvent(1))
        }
        dialog.setTitleText(if (data.type == 8) getString(R.string.video_complete_alert_title) else getString(R.string.live_complete_alert_title))
        dialog.setLeftText(if (data.type == 8) getString(R.string.video_complete_alert_left) else getString(R.string.live_complete_alert_left))
        dialog.setIconRes(2131559207)
        // Right text choice: the last module gets the plain finish label; otherwise nextType 8 or
        // 18 gets the next-video label, and anything else gets the practice label.
        if (data.isLastModule) {
            if (!MmkvPreferences.isShowFirstCompleteSubSuperCourse && rewardEnabled) {
                MmkvPreferences.isShowFirstCompleteSubSuperCourse = true
                EventBus.getDefault().post(SuperCourseGuideEvent(2))
            }
            dialog.setRightText(getString(R.string.video_complete_alert_right))
        } else dialog.setRightText(
            if (data.nextType == 8 || data.nextType == 18) getString(R.string.video_complete_alert_right_next_video)
            else getString(R.string.video_complete_alert_right_practice)
        )
        // Replays only when the current fragment is a VideoFragment; for any other fragment only
        // the dismiss runs.
        dialog.setLeftListener(View.OnClickListener {
            (fragment as? VideoFragment)?.restartPlayback()
            dialog.dismiss()
        })
        dialog.setRightListener(View.OnClickListener {
            (fragment as? VideoFragment)?.hideRootLayout()
            (fragment as? LiveFragment)?.hideRoot()
            // The flag is stored only when the right button carries R.string.video_complete_alert_right_practice, which
            // happens only when this is not the last module and nextType is neither 8 nor 18.
            if (data.type == 8 && dialog.getRightText() == getString(R.string.video_complete_alert_right_practice)
                && rewardEnabled) {
                MmkvPreferences.isShowSubSuperCourseVideoFirstContentGuide = true
            }
            // Fullscreen and portrait are restored unless the next module is type 8. For example,
            // nextType 18 still leaves fullscreen.
            presenter?.showExitDialog()
            if (data.nextType != 8) {
                cancelFullScreen()
                portrait()
            }
            if (this.dialog?.isShowing == true) {
                this.dialog?.dismiss()
            }
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Shown when the presenter reports a failed upload. Retry resubmits the same answers with the
     * same result callback, so each failure can bring the dialog back.
     */
    override fun submitLog(
        answers: ResultHandler.AnswerData,
        result: (ResultHandler.StarResult) -> Boolean
    ) {
        if (isFinishing) return
        val dialog = AppDialog(this)
        dialog.setMessage("上传成绩失败，请重试")
        dialog.setLeftButton("取消", null)
        dialog.setRightButton("重试", View.OnClickListener {
            presenter?.submitLog(answers, result)
        })
        dialog.show()
    }

    override fun showResultDialog(data: ProgressListener.ProgressData) {
        if (isFinishing) return
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // Touching outside does nothing, but cancelling, for example with back, finishes the whole
        // activity instead of moving on.
        val dialog = SectionResultDialog(this)
        dialog.setTipType(data.type)
        dialog.setLastSection(data.isLastModule)
        dialog.setCanceledOnTouchOutside(false)
        val nextClickListener = View.OnClickListener {
            dialog.dismiss()
            presenter?.showExitDialog()
        }
        dialog.setOnCancelListener {
            it.dismiss()
            finish()
        }
        dialog.setResultCounts(data.star, data.right, data.total)
        dialog.setNextClickListener(nextClickListener)
        dialog.show()
    }

    override fun showResult(data: ProgressListener.ProgressData) {
        if (isFinishing) return
        // A fragment-based dialog showing data.total. Its next callback returns control to the
        // presenter like the other result dialogs.
        val dialog = CourseLearnTextSectionDialog.FACTORY.newInstance(data.total, object : CourseLearnTextSectionDialog.ClickNextEvent {
            override fun onClick() {
                presenter?.showExitDialog()
            }
        })
        dialog.show(supportFragmentManager, "CourseLearnTextSectionDialog")
    }

    /**
     * Opens the calligraphy work screen with the upload data, passing 112 unchanged. Results come
     * back through onActivityResult below.
     */
    override fun showCalligraphyResult(data: CalligraphyContentView.UploadData) {
        CalligraphyWorkActivity.start(this, data.subsectionId, data.words, data.work, data.isLastRegistry, 112)
    }

    override fun enableMultiStatus(): Boolean = true

    override fun enableShadow(): Boolean = false

    /**
     * Every activity result is forwarded to the presenter, which decides by requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resizes the window when the soft keyboard opens, so input fields stay visible.
     */
    override fun softInputMode(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /**
     * super is not called, so back never closes the screen by itself. The presenter decides, for
     * example by showing one of the quit dialogs above.
     */
    override fun onBackPressed() {
        presenter?.onBackPressed()
    }

    override fun onClickBack() {
        presenter?.onBackPressed()
    }

    /**
     * The presenter gets this activity for both of its arguments and is started before EventBus
     * registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CourseAnswerPresenter2(this, this)
        presenter?.start()
        EventBus.getDefault().register(this)
    }

    /**
     * refreshAnswer runs after super.onDestroy. The fragment reference is dropped and the EventBus
     * subscription removed to match onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.refreshAnswer()
        fragment = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * The presenter gets each key first, and a true result consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (presenter?.onKeyDown(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * Listeners are rebound on every call. Left dismisses and finishes; right runs the caller's
     * action before dismissing.
     */
    override fun setListener(listener: ActionHost.ActionListener) {
        dialog?.apply {
            setLeftListener(View.OnClickListener {
                dismiss()
                finish()
            })
            setRightListener(View.OnClickListener {
                listener.onAction()
                dismiss()
            })
        } ?: run {
            dialog = QuitAlertDialog(this@CourseAnswerActivity2).apply {
                setLeftListener(View.OnClickListener {
                    dismiss()
                    finish()
                })
                setRightListener(View.OnClickListener {
                    listener.onAction()
                    dismiss()
                })
            }
        }
        dialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotify(data: SuperCourseGuideEvent) {
    }

    companion object Launcher {

        /**
         * A null context does nothing. Every argument goes into the Intent as an extra under its
         * literal key, and courseGoodsId defaults to -1.
         */
        fun start(context: Context?, modules: ArrayList<SubSectionDetailBean2.Content>, subject: Int, className: String, courseId: Int, subsectionId: Int, isTodayCourse: Boolean, isTrialCourse: Boolean, isOpeningCourse: Boolean = false, isHomeRecommendCourse: Boolean = false, isHomeFreeCourse: Boolean = false, isAdditionExercise: Boolean = false, isCorrect: Boolean = false, isCampCourse: Boolean = false, courseGoodsId: Int = -1) {
            context?.also {
                val intent = Intent(it, CourseAnswerActivity2::class.java).apply {
                    putParcelableArrayListExtra("modules", modules)
                    putExtra("subject", subject)
                    putExtra("className", className)
                    putExtra("courseId", courseId)
                    putExtra("subsectionId", subsectionId)
                    putExtra("isTodayCourse", isTodayCourse)
                    putExtra("isTrialCourse", isTrialCourse)
                    putExtra("isHomeRecommendCourse", isHomeRecommendCourse)
                    putExtra("isHomeFreeCourse", isHomeFreeCourse)
                    putExtra("isOpeningCourse", isOpeningCourse)
                    putExtra("isAdditionExercise", isAdditionExercise)
                    putExtra("isCorrect", isCorrect)
                    putExtra("courseGoodsId", courseGoodsId)
                    putExtra("isCampCourse", isCampCourse)
                }
                it.startActivity(intent)
            }
        }

    }
}
