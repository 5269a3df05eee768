/*
 * Runs one arithmetic answering session, opened either by content id or by section. On creation it
 * builds a presenter, starts it and asks it to load data. The first subject delivered adds a
 * single answering fragment, and later deliveries reset that fragment instead. The fragment
 * reports totals through onResult, which passes them to the presenter's submitAnswers, and
 * showResult opens the result screen with request code 111. Returning from that screen either
 * retries through onAnswerSaved and shows the animated dialog, whose end asks the presenter to
 * refresh the subject, or closes the activity.
 */
package com.belvatia.activity.ui.arithmetic.answer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.ui.arithmetic.single.ArithmeticSingleFragment
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.ResultListenable
import com.belvatia.activity.ui.base.ResultListener
import com.belvatia.activity.ui.result.arithmetic.HomeArithmeticResultActivity
import com.belvatia.activity.widget.AnimatedSuccessDialog
import com.belvatia.activity.widget.dialog.AppDialog

class ArithmeticAnswerActivity : BaseActivity(), ArithmeticAnswerView, AnimatedSuccessDialog.OnAnimationFinishListener, ResultListener {

    ///////////////////////////////////////////////////////////////////////////
    // Static launcher
    ///////////////////////////////////////////////////////////////////////////

    companion object {

        /**
         * Does nothing when context is null. The two launchers use different extra keys, so an
         * instance gets either contentId with clazzTitle or a section id, title and id list.
         */
        fun launchByContentId(context: Context?, contentId: Int, clazzTitle: String) {
            context ?: return
            val intent = Intent(context, ArithmeticAnswerActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("clazzTitle", clazzTitle)
            context.startActivity(intent)
        }

        /**
         * sectionIds goes in as an Integer ArrayList extra, so callers must pass an ArrayList
         * rather than any List.
         */
        fun launchBySection(context: Context?, sectionId: Int, sectionTitle: String, sectionIds: ArrayList<Int>) {
            context ?: return
            val intent = Intent(context, ArithmeticAnswerActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("sectionTitle", sectionTitle)
            intent.putIntegerArrayListExtra("sectionIds", sectionIds)
            context.startActivity(intent)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    private var singleFragment: ArithmeticSingleFragment? = null

    /**
     * Built on the first hideLoading2 call and reused afterwards. onDestroy dismisses it if it is
     * still showing.
     */
    private var loadingDialog: AnimatedSuccessDialog? = null

    private var presenter: ArithmeticAnswerContract? = null

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun provideLayout(): Int {
        return R.layout.activity_arithmetic_answer
    }

    override fun enableMultiStatus(): Boolean = true

    override fun enableShadow(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("口算答题页")
        // This activity is passed as both constructor arguments. start runs before loadData.
        presenter = ArithmeticAnswerPresenter(this, this)
        presenter?.start()
        presenter?.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog?.isShowing() == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onBackPressed() {
        // Skips the prompt while finishing, so a back press during teardown opens no second
        // dialog.
        if (isFinishing) return
        // Freezes the session while the dialog is up. Only the continue button resumes it.
        singleFragment?.pause()
        val dialog = AppDialog(this)
        dialog.setMessage("小朋友，确认放弃本次练习吗？")
        dialog.setLeftButton("放弃") {
            finish()
        }
        dialog.setRightButton("继续") {
            singleFragment?.resume()
        }
        // With both flags off, the dialog can close only through its two buttons, so the fragment
        // is never left paused without a choice.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    ///////////////////////////////////////////////////////////////////////////
    // ArithmeticAnswerView implementation
    ///////////////////////////////////////////////////////////////////////////

    override fun hideLoading2() {
        if (isFinishing) return
        // Despite its name, this shows the dialog. It is built once with this activity as
        // animation listener, so the end of its animation reaches onFinish.
        if (loadingDialog == null) {
            val dialog = AnimatedSuccessDialog(this)
            dialog.setListener(this)
            loadingDialog = dialog
        }
        loadingDialog?.show()
    }

    override fun showSubjectData(data: SubjectArithmeticBean.Data) {
        if (isFinishing) return
        // The first delivery creates and adds the fragment. Any later delivery, such as after a
        // retry, resets the existing session instead of stacking a second fragment.
        singleFragment.let {
            if (it == null) {
                val f = ArithmeticSingleFragment.newInstance(data)
                singleFragment = f
                (f as? ResultListenable)?.setListener(this)
                supportFragmentManager.beginTransaction()
                        .add(R.id.fragmentContainer, f)
                        .show(f)
                        .commitAllowingStateLoss()
            } else {
                it.resetSession()
            }
        }
    }

    override fun onClickBack() {
        onBackPressed()
    }

    ///////////////////////////////////////////////////////////////////////////
    // Result listener
    ///////////////////////////////////////////////////////////////////////////

    override fun onProgress(progress: Int) {}

    override fun onResult(rightCount: Int, wrongCount: Int, totalCount: Int, durationSec: Int, qLogs: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, stars: Int) {
        // Passes the fragment's totals on unchanged. Progress updates are ignored.
        presenter?.submitAnswers(rightCount, wrongCount, totalCount, durationSec, qLogs, topics, stars)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Result callback
    ///////////////////////////////////////////////////////////////////////////

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 111 is the same request code passed in showResult.
            111 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // A null intent or a missing extra counts as no retry, so the activity closes.
                    val again = data?.getBooleanExtra("again", false) ?: false
                    if (again) {
                        presenter?.onAnswerSaved()
                    } else {
                        finish()
                    }
                    // Runs after both branches. After finish(), isFinishing is already true, so
                    // the dialog appears only on the retry path.
                    hideLoading2()
                }
                Activity.RESULT_CANCELED -> finish()
            }
        }
    }

    override fun showResult(rightCount: Int, wrongCount: Int, totalCount: Int, qLogs: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, again: Boolean, durationSec: Int) {
        // Each as? cast gives null when its list is not an ArrayList, and the result screen then
        // receives null for that list.
        HomeArithmeticResultActivity.start(this, rightCount, wrongCount, totalCount, again, durationSec, topics as? ArrayList<SectionBean.TopicBean>, qLogs as? ArrayList<QLogBean>, 111)
    }

    override fun onFinish() {
        // Called when the success animation ends, and asks the presenter for fresh subject data.
        presenter?.refreshSubject()
    }
}
