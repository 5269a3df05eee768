/*
 * Runs one PK round on a single screen. The intent extras written by start are read back by
 * PkStagePresenterImpl, which calls showQuestions to put a PkAnswerFragment into the container.
 * When the fragment reports scores through submitAnswer, the presenter calls showResult, which
 * swaps in a PkResultFragment. resultShown decides what the back key does: before the result it
 * opens a confirmation dialog, and after it the activity closes normally. A lost connection shows
 * a dialog that cannot be cancelled and whose only button finishes the activity.
 */
package com.belvatia.activity.ui.pk.stage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.foxit.uiextensions.R
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.pk.stage.answer.PkAnswerFragment
import com.belvatia.activity.ui.pk.stage.result.PkResultFragment
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.ConnectLostDialog
import com.belvatia.activity.widget.dialog.PkCountDownDialog

class PkStageActivity : BaseActivity(), PkStageView {

    companion object {
        fun start(
            context: Context?,
            grade: Int,
            limitTime: Int,
            opponent: PkOpponentInfoBean.Data,
            book: PkHomeBean.PkBook,
            questions: List<PkQuestion>
        ) {
            // A null context makes this a silent no-op, so nothing is launched.
            context ?: return
            val intent = Intent(context, PkStageActivity::class.java)
            intent.putExtra("grade", grade)
            intent.putExtra("limitTime", limitTime)
            intent.putExtra("opponent", opponent)
            intent.putExtra("book", book)
            // These keys must match the ones PkStagePresenterImpl.start reads back: grade,
            // limitTime, opponent, book and questions.
            intent.putParcelableArrayListExtra("questions", questions as ArrayList<PkQuestion>)
            context.startActivity(intent)
        }
    }

    /**
     * False while questions are being answered and true once showResult has run; onBackPressed
     * branches on it.
     */
    private var resultShown = false
    private var answerFragment: PkAnswerFragment? = null

    private var presenter: PkStagePresenter? = null

    /**
     * Built on the first back press and reused after that; showResult dismisses it if it is still
     * open.
     */
    private var exitDialog: AppDialog? = null

    override fun onBackPressed() {
        if (!resultShown) {
            if (exitDialog == null) {
                exitDialog = AppDialog(this)
                exitDialog?.setMessage("本次结果依然会计入战绩\n确定要退出本次PK吗？")
                // Confirming does not finish the activity here; it passes the exit to the answer
                // fragment, which calls its presenter's onRoundEnd. The cancel button has no
                // listener.
                exitDialog?.setLeftButton("确认",
                    View.OnClickListener { answerFragment?.confirmExit() })
                exitDialog?.setRightButton("取消", null)
            }
            exitDialog?.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClickBack() {
        onBackPressed()
    }

    override fun provideLayout(): Int {
        return 2131492986
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "全球PK答题页"
        // The presenter reads this activity's intent during start and calls showQuestions
        // synchronously, so the answer fragment is committed during onCreate.
        presenter = PkStagePresenterImpl(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's network helper so no load error can reach this activity after
        // it is destroyed.
        presenter?.stop()
    }

    override fun showQuestions(
        limitTime: Int,
        questions: List<PkQuestion>,
        opponent: PkOpponentInfoBean.Data,
        bookId: Int
    ) {
        // Resets the flag so that, for a new set of questions, back asks for confirmation again.
        resultShown = false
        answerFragment = PkAnswerFragment.newInstance(limitTime, questions, opponent, bookId)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, answerFragment!!)
            .commitAllowingStateLoss()
        // The first question is not scheduled until the countdown dialog is dismissed;
        // scheduleTimeUp(0) then posts the fragment's time-up runnable immediately, and that
        // runnable asks for the next question.
        PkCountDownDialog(this)
            .apply {
                setOnDismissListener {
                    answerFragment?.scheduleTimeUp(0)
                }
            }
            .show()
    }

    override fun showNetworkLost() {
        // Before the dialog opens, the answer fragment's presenter is told to pause through
        // requestResult.
        answerFragment?.requestResult()
        val connectLostDialog = ConnectLostDialog(this)
        connectLostDialog.setListener(View.OnClickListener {
            connectLostDialog.dismiss()
            finish()
        })
        // The dialog cannot be dismissed by back or an outside touch, so its button, which also
        // finishes the activity, is the only way out.
        connectLostDialog.setCancelable(false)
        connectLostDialog.setCanceledOnTouchOutside(false)
        connectLostDialog.show()
    }

    /**
     * Called by PkAnswerFragment.showRecordResult with both players' totals. The presenter answers
     * with showResult only if it holds a book and an opponent.
     */
    fun submitAnswer(
        correctCount: Int,
        wrongCount: Int,
        usedTime: Int,
        robotCorrectCount: Int,
        robotWrongCount: Int,
        robotUsedTime: Int
    ) {
        presenter?.submitAnswer(
            correctCount,
            wrongCount,
            usedTime,
            robotCorrectCount,
            robotWrongCount,
            robotUsedTime
        )
    }

    override fun showResult(
        grade: Int, book: PkHomeBean.PkBook, correctCount: Int, wrongCount: Int,
        opponent: PkOpponentInfoBean.Data, usedTime: Int,
        robotCorrectCount: Int, robotWrongCount: Int, robotUsedTime: Int
    ) {
        // Marking the result as shown first means any later back press leaves normally, and an
        // exit dialog that is still open is closed.
        resultShown = true
        exitDialog?.dismiss()
        val fragment = PkResultFragment.newInstance(
            grade, book, opponent, correctCount, wrongCount, usedTime,
            robotCorrectCount, robotWrongCount, robotUsedTime
        )
        // The result replaces the answer fragment in the same container, with an enter animation
        // and no exit animation (0).
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.pk_result_enter, 0)
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

}
