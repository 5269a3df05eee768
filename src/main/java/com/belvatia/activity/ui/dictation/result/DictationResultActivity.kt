/*
 * Shows the outcome of a dictation round. onCreate wires the buttons and the three-column word
 * grid, builds DictationResultPresenterImpl with this activity, then calls start and
 * showResultSummary. From then on the presenter fills the screen through DictationResultView, and
 * button and word clicks are forwarded to it. The bottom bar starts pushed below its own height
 * and slides into view once showStars runs. Leaving goes through exitToSelect or finishWithResult,
 * while the companion Launcher packs score, right count, words, time and section title into the
 * intent and starts this screen for a result.
 */
package com.belvatia.activity.ui.dictation.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.GridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.dictation.select.DictationSelectActivity
import com.belvatia.activity.ui.dictation.share.ShareDictationResultActivity
import com.belvatia.activity.ui.dictation.third.DictationThirdActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.widget.dialog.MultiWordReportDialog
import com.belvatia.activity.widget.dialog.WordImageDialog

import kotlinx.android.synthetic.main.activity_dictation_result.*

/**
 * @description: 听写结果页面
 */
class DictationResultActivity : BaseActivity(), DictationResultView {

    // Set in onCreate after the listeners are wired; the null-safe calls make callbacks do nothing
    // if it is absent.
    private var presenter: DictationResultPresenter? = null
    override fun provideLayout(): Int {
        return R.layout.activity_dictation_result
    }

    override fun enableToolbar(): Boolean = false

    override fun baseMode(): Boolean = false

    override fun hideCorrectButton() {
        correct.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 191 is the request code openShareResult uses for the share screen, so only a confirmed
        // share from there shows the toast.
        if (requestCode == 191 && resultCode == Activity.RESULT_OK){
            toast("分享成功")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun hideNextButton() {
        next.visibility = View.GONE
    }

    override fun enableLightStatusBar(): Boolean = false

    override fun showNextText(nextStr: String) {
        next.text = nextStr
        next.visibility = View.VISIBLE
    }

    override fun showReport(text: String) {
        report.text = text
    }

    override fun showResultDialog(word: String, bitmap: List<Bitmap>, results: IntArray) {
        // Skips the dialog when the activity is closing, so no window is attached to a finishing
        // activity.
        if (isFinishing) return
        MultiWordReportDialog(this).also {
            it.setWord(word)
            it.setBitmaps(bitmap)
            it.setResults(results)

            // The window is kept unfocusable while shown so the fullscreen flags can be set on its
            // decor view before it takes focus. Clearing the flag afterwards lets it receive
            // touches and focus.
            it.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.show()
            it.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun showTitle(time: String) {
        titleTv.text = time
    }

    override fun openShareResult(
        score: Int,
        rightCount: Int,
        words: java.util.ArrayList<DictationListBean.Word>,
        hasNextStep: Boolean,
        usedTime: Int,
        sectionTitle: String,
        requestCode: Int
    ) {
        // Always launches with 191, the code onActivityResult checks for a completed share.
        ShareDictationResultActivity.launch(this, score, rightCount, words, hasNextStep, usedTime, sectionTitle, 191)
    }

    override fun showCorrectText(correctStr: String) {
        correct.text = correctStr
        correct.visibility = View.VISIBLE
    }

    override fun showStars(starCount: Int) {
        starResultLl.showStars(starCount)
        // Posted so it runs after the hide offset set in onCreate. The bar slides from its own
        // height back to 0 after a 300 ms delay and becomes visible as the animation starts.
        bottomLl.post {
            bottomLl.animate()
                .translationY(0f)
                .setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationStart(animation: Animator?) {
                        bottomLl.visibility = View.VISIBLE
                    }
                })
                .setInterpolator(LinearInterpolator())
                .setStartDelay(300)
                .start()
        }
    }

    override fun showWordDialog(word: String, bitmap: Bitmap?, isAll: Boolean) {
        if (isFinishing) return
        WordImageDialog(this).also {
            it.setWord(word)
            it.setBitmap(bitmap)
            it.setFlag(isAll)
            it.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            it.show()
            it.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
            it.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun showWords(words: List<DictationListBean.Word>) {
        // A new adapter is made on each call; the tapped cell's position goes to the presenter.
        val adapter = DictationReportAdapter(words)
        wordRv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->  presenter?.onWordClicked(position)}
    }

    override fun exitToSelect() {
        // Closes the selection and third dictation screens too, so leaving goes back past them,
        // and reports RESULT_CANCELED to the caller.
        ActivityStack.instance.finishActivity(DictationSelectActivity::class.java)
        ActivityStack.instance.finishActivity(DictationThirdActivity::class.java)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun updateShareVisibility(rightCount: Int) {
        // Sharing is offered only when at least one word was right; zero hides the button.
        if (rightCount > 0){
            share_result.visibility = View.VISIBLE
        } else {
            share_result.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("听写结果页")
        // ImmersionBar sets up the status bar, and setTitleBar pads clTop so the header sits below
        // it.
        ImmersionBar.with(this)
            .init()
        ImmersionBar.setTitleBar(this, clTop)
        close.setOnClickListener {
            exitToSelect()
        }
        bottomLl.post {
            // Pushes the bottom bar down by its own height once laid out, hiding it until
            // showStars slides it up. A null or unmeasured bar gives 0.
            bottomLl?.translationY = bottomLl ?. height?.toFloat() ?: 0f
        }
        correct.setOnClickListener {
            presenter?.returnWrongWords()
        }
        next.setOnClickListener {
            presenter?.onNextStep()
        }
        share_result.setOnClickListener {
            presenter?.showResult()
        }
        // Three words per row. Nested scrolling is off so the list moves with its parent instead
        // of scrolling by itself.
        wordRv.layoutManager = GridLayoutManager(this, 3)
        wordRv.isNestedScrollingEnabled = false
        presenter = DictationResultPresenterImpl(this, this)
        // start runs before showResultSummary, and both run only after every view and listener is
        // ready.
        presenter?.start()
        presenter?.showResultSummary()
    }

    override fun finishWithResult(data: Intent) {
        // Only the third dictation screen is closed here, leaving the selection screen in place;
        // the caller gets RESULT_OK with data.
        ActivityStack.instance.finishActivity(DictationThirdActivity::class.java)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object Launcher {
        /**
         * The stage screen's form: the score is the words' average (100 right, 0 wrong) and the
         * right count the words scored 100; no time is passed.
         */
        fun start(activity: Activity?, contentId: Int, sectionId: Int, words: java.util.ArrayList<DictationListBean.Word>, totalWords: Int, sectionTitle: String, requestCode: Int) {
            startWithoutNextStep(activity, averageScore(words), words.count { it.score == 100 }, words, -1, sectionTitle, requestCode)
        }

        /**
         * Computes the same score and right count as start, but goes through startWithNextStep so
         * hasNextStep is passed on; time is again -1.
         */
        fun startWithFlag(activity: Activity?, contentId: Int, sectionId: Int, words: java.util.ArrayList<DictationListBean.Word>, hasNextStep: Boolean, totalWords: Int, sectionTitle: String, requestCode: Int) {
            startWithNextStep(activity, averageScore(words), words.count { it.score == 100 }, words, hasNextStep, -1, sectionTitle, requestCode)
        }

        /**
         * Negative scores count as 0 and the sum uses integer division, so scores 100, 0 and -1
         * give (100 + 0 + 0) / 3 = 33. An empty list gives 0 instead of dividing by zero.
         */
        private fun averageScore(words: List<DictationListBean.Word>): Int =
                if (words.isEmpty()) 0 else words.sumOf { maxOf(it.score, 0) } / words.size

        /**
         * A null activity starts nothing. The words travel as a parcelable list extra, so Word has
         * to be Parcelable.
         */
        fun startWithNextStep(activity: Activity?, score: Int, rightCount: Int, words: java.util.ArrayList<DictationListBean.Word>, hasNextStep: Boolean, usedTime: Int, sectionTitle: String, requestCode: Int){
            activity?.also {
                val intent = Intent(it, DictationResultActivity::class.java)
                intent.putExtra("score", score)
                intent.putExtra("rightCount", rightCount)
                intent.putParcelableArrayListExtra("words", words)
                intent.putExtra("hasNextStep", hasNextStep)
                intent.putExtra("usedTime", usedTime)
                intent.putExtra("sectionTitle", sectionTitle)
                it.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Puts the same extras as startWithNextStep except hasNextStep, which is left out of the
         * intent.
         */
        fun startWithoutNextStep(activity: Activity?, score: Int, rightCount: Int, words: java.util.ArrayList<DictationListBean.Word>, usedTime: Int, sectionTitle: String, requestCode: Int){
            activity?.also {
                val intent = Intent(it, DictationResultActivity::class.java)
                intent.putExtra("score", score)
                intent.putExtra("rightCount", rightCount)
                intent.putParcelableArrayListExtra("words", words)
                intent.putExtra("sectionTitle", sectionTitle)
                intent.putExtra("usedTime", usedTime)
                it.startActivityForResult(intent, requestCode)
            }
        }
    }
}
