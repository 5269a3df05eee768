/*
 * Shows the speaking-practice result screen. The companion launchers put the score and total into
 * the intent extras, and `startForResult` also adds the time used and whether a next step exists.
 * The presenter reads those extras back and drives the screen through the `SpeakResultView`
 * methods. The retry and next buttons end the screen with RESULT_OK and an intent that may carry
 * an "again" or "next" flag. Closing ends it with RESULT_CANCELED.
 */
package com.belvatia.activity.ui.result.speak

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvatia.activity.R
import com.belvatia.activity.ui.result.BaseResultActivity
import kotlinx.android.synthetic.main.activity_speak_result.*
import kotlinx.android.synthetic.main.activity_speak_result.view.*

/**
 * 口语结果页
 */
class HomeSpeakResultActivity : BaseResultActivity(), SpeakResultView {

    companion object {

        /**
         * Launches for a result so the caller can read back the "again" or "next" flag. A null
         * activity makes this do nothing.
         */
        fun startForResult(activity: Activity?, score: Int, total: Int, hasNextStep: Boolean, usedTime: Int, requestCode: Int) {
            activity ?: return
            val intent = Intent(activity, HomeSpeakResultActivity::class.java)
            intent.putExtra("score", score)
            intent.putExtra("total", total)
            intent.putExtra("hasNextStep", hasNextStep)
            intent.putExtra("usedTime", usedTime)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Plain launch with no usedTime or hasNextStep extras, so the presenter sees usedTime -1
         * and hasNextStep false. That selects the subject-evaluate report setting and a next
         * button that always says "完成".
         */
        fun start(context: Context?, score: Int, total: Int) {
            context ?: return
            val intent = Intent(context, HomeSpeakResultActivity::class.java)
            intent.putExtra("score", score)
            intent.putExtra("total", total)
            context.startActivity(intent)
        }
    }

    // Stays null until `initPresenter` runs. The click listeners call it with `?.`, so taps before
    // then are ignored.
    private var presenter: SpeakResultPresenter? = null

    override fun hideNextButton() {
        next.visibility = View.GONE
    }

    override fun hideCorrectButton() {
        correct.visibility = View.GONE
    }

    override fun onCloseClick() {
        // Closing returns neither "again" nor "next".
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun initPresenter() {
        presenter = SpeakResultPresenterImpl(this, this)
        presenter?.start()
    }

    override fun showNextButtonText(nextStr: String) {
        next.text = nextStr
    }

    override fun showReport(reportContent: String) {
        report.text = reportContent
    }

    override fun showCorrectText(correctStr: String) {
        // Makes the retry button visible, which undoes an earlier `hideCorrectButton`.
        correct.text = correctStr
        correct.visibility = View.VISIBLE
    }

    // Tells the base class this is result type 0, while the subject exam result screen reports 1.
    override fun getResultType(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "口语结果页"
    }

    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(this).inflate(R.layout.activity_speak_result, parent, false)
        // The listeners are bound through the inflated view's synthetic properties, because the
        // view is inflated with attachToRoot false and is not yet part of the activity's layout.
        view.correct.setOnClickListener { presenter?.onAgainClicked() }
        view.next.setOnClickListener { presenter?.onNextClicked() }
        return view
    }

    override fun finishWithResult(result: Intent) {
        // The presenter's intent goes back with RESULT_OK. An intent with no flag means plain
        // completion.
        setResult(Activity.RESULT_OK, result)
        finish()
    }

}
