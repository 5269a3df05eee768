/*
 * Hosts a timed word exercise. onCreate builds a WordExercisePresenter, which reads the launch
 * extras in start() and pushes the words back through showExercise, and showExercise swaps in a
 * BaseWordExerciseFragment. Countdown ticks arrive via showTime, and time-up tells the fragment to
 * finish. The fragment's results return through showResult, which marks the session submitted and
 * hands the score to the presenter. Lifecycle callbacks forward pause, resume and stop so the
 * countdown and sound follow the screen, and the submitted flag decides whether Back asks for
 * confirmation first.
 */
package com.belvatia.activity.ui.word.exercise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.activity_word_exercise.*

class WordExerciseActivity : BaseActivity(), WordExerciseView,RecordView {

    // Stays false until results are handed over; while false, Back shows a discard dialog instead
    // of closing.
    private var submitted = false

    private var fragment: BaseWordExerciseFragment? = null

    private var presenter: ExercisePresenter? = null

    override fun hideTimer() {
        timer.visibility = View.GONE
    }

    override fun showExercise(words: List<CourseWordBean.Word>, unitId: Long, contentId: Int) {
        getShadow().visibility = View.GONE
        // Reset for every new exercise, including one re-delivered from onActivityResult, so Back
        // asks again.
        submitted = false
        // The cast matches newInstance's parameter type; the presenter passes lists read from
        // intent extras.
        fragment = BaseWordExerciseFragment.newInstance(words as ArrayList<CourseWordBean.Word>, unitId, false, contentId = contentId)?.apply {
            setListener(this@WordExerciseActivity)
        }
        // commitAllowingStateLoss lets the replace run even after state is saved; any exception
        // from the transaction is swallowed.
        try {
            supportFragmentManager.beginTransaction().let {
                fragment?.let { block ->
                    it.replace(R.id.container, block)
                            .commitAllowingStateLoss()
                }
            }
        } catch (e : Exception) {
        }

    }

    override fun updateCount(index: Int, total: Int) {
        // index is zero-based, so index 0 of 10 words shows "1/10".
        indexTv.text = "${index + 1}/$total"
    }

    override fun enableShadow(): Boolean = false

    override fun getShadow(): View = shadowTop

    override fun showTime(time: String) {
        // The first tick reveals the timer; visibility is only written when it differs.
        if (timer.visibility != View.VISIBLE) timer.visibility = View.VISIBLE
        timer.text = time
    }

    override fun onTimeUp() {
        // Ending the countdown ends the current fragment's exercise.
        fragment?.finishExercise()
    }

    override fun baseMode(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter reacts only to request code 111.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Once results are submitted or the activity is already finishing, Back closes
        // immediately.
        if (!submitted && !isFinishing) {
            val dialog = AppDialog(this)
            dialog.setMessage("确认要放弃本次学习吗？")
            dialog.setLeftButton("放弃") { view ->
                finish()
            }
            dialog.setRightButton("继续", null)
            dialog.show()
        } else finish()
    }

    override fun enableMultiStatus(): Boolean = true

    override fun onClickBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("单词练习页")
        back.setOnClickListener {
            onClickBack()
        }
        // start() must run before displayWords(): it reads the intent extras that displayWords
        // then shows, and starts the countdown.
        presenter = WordExercisePresenter(this, this)
        presenter?.start()
        presenter?.displayWords()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown and releases the sound pool.
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
    }

    override fun provideLayout(): Int = R.layout.activity_word_exercise

    override fun enableToolbar(): Boolean = false

    override fun showResult(score: Int, total: Int, count: Int, logs: List<QLogBean>) {
        // Set before submitting, so Back during the upload closes without the dialog; every
        // presenter path ends by finishing the activity.
        submitted = true
        presenter?.submitResults(score, logs)
    }

    override fun setFlag(value: Long, flag: Boolean) {
    }

    companion object {

        /**
         * 开始单词练习
         * @param context 上下文
         * @param words 单词列表
         * @param unitId 备考单元id
         * @param contentId 专题详情id
         */
        fun start(
                context: Context?,
                words: ArrayList<CourseWordBean.Word>,
                unitId: Long,
                contentId: Int?,
                totalWords: Int?) {
            // A null context starts nothing. contentId and totalWords are added only when
            // non-null; the presenter then reads contentId as -1, which skips the topic upload.
            context?.run {
                val intent = Intent(this, WordExerciseActivity::class.java)
                intent.putParcelableArrayListExtra("words", words)
                intent.putExtra("unitId", unitId)
                contentId?.let { intent.putExtra("contentId", it) }
                totalWords?.let { intent.putExtra("totalWords", totalWords) }
                startActivity(intent)
            }
        }
    }
}
