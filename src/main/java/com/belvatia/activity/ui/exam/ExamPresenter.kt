/*
 * Turns an exam's answer logs into a result for the listener. The score is the percent of
 * questions that have a correct log, and the logs are padded with unanswered entries for the
 * remaining questions. The result is built when the questions finish, or two seconds after
 * scheduleProgressUpdate; stop cancels any pending build.
 */
package com.belvatia.activity.ui.exam

import android.content.Context
import android.os.Handler
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.LifecycleView
import com.belvatia.activity.ui.exercise.base.BaseExercisePresenter

class ExamPresenter(context: Context?, view: ExamView) : BaseExercisePresenter<ExamView, LifecycleView>(context, view), ExamPresenterContract {

    /**
     * Bound to the looper of the thread that creates the presenter; it runs the delayed result
     * build.
     */
    private val handler = Handler()
    private var delayedUpdate: Runnable? = null

    override fun onQuestionsFinished() {
        buildCurrentLog()
    }

    override fun scheduleProgressUpdate() {
        delayedUpdate = Runnable {
            buildCurrentLog()
        }
        // Each call posts another build, and stop removes all of them at once.
        handler.postDelayed(delayedUpdate, 2000)
    }

    private fun buildCurrentLog() {
        // With no questions, nothing is reported.
        val qSize = getQuestions()?.size ?: return
        var correctCount = 0
        getLogs()?.forEach { if (it.status == 1) correctCount++ }
        // Integer percent rounded down: 3 correct logs (status 1) of 8 questions give 300 / 8 =
        // 37.
        val progress = correctCount * 100 / qSize
        getListener()?.showResult(progress, qSize, correctCount, fillMissingLogs())
    }

    override fun stop() {
        handler.removeCallbacksAndMessages(null)
    }

    // Pads the logs with unanswered entries for the questions that have none yet
    private fun fillMissingLogs(): MutableList<QLogBean>? {
        getLogs()?.let { logList ->
            getQuestions()?.let {
                if (logList.size < it.size) {
                    // If the last log belongs to the current question, padding starts after it;
                    // otherwise the current question is padded too. With 5 questions, 3 logs and
                    // current index 2, entries for indexes 3 and 4 are added.
                    val firstMissingIndex = if (logList.size - 1 == getCurrentIndex()) {
                        getCurrentIndex() + 1
                    } else {
                        getCurrentIndex()
                    }
                    for (i in firstMissingIndex until it.size) {
                        logList.add(buildUnansweredLog(i))
                    }
                }
            }
        }
        // Returns getLogs() again, or null when there are no logs.
        return getLogs()
    }

    private fun buildUnansweredLog(index: Int) = QLogBean().apply {
        val question = getQuestions()?.get(index)
        userAnswer = ""
        id = question?.id?.toInt() ?: 0
        qid = question?.qid ?: 0
        // Status 2 marks an unanswered entry with an empty answer, which buildCurrentLog does not
        // count as correct.
        status = 2
    }


}
