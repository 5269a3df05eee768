/*
 * Drives an exercise screen through a list of questions. start() loads the questions, saved logs
 * and display flags from the fragment's arguments, so it must run before begin(). begin() picks a
 * layout and shows the first question. Each showNextQuestion() call then moves one question
 * forward until onQuestionsFinished() fires. onAnswered() records a log for the question at
 * currentIndex, and onClickCollect() toggles that question's collected flag through
 * WrongNoteRepository.
 */
package com.belvatia.activity.ui.exercise.base

import android.content.Context
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.Main
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.VersionChecker
import kotlinx.coroutines.launch

abstract class BaseExercisePresenter<V : ExerciseView,
        C : ProgressView>(
    private val context: Context?,
    private val view: V
) : Startable {

    private var questions: List<NewQuestionListBean.Question>? = null
    private var currentLog: QLogBean? = null
    private var logs: MutableList<QLogBean>? = null
    private var useLogs: Boolean = false
    private var mode = 0
    private var scratch = false

    private var listener: C? = null

    /**
     * Starts at -1, so the first pre-increment in showNextQuestion lands on 0. Subclasses can move
     * it with setCurrentIndex.
     */
    private var currentIndex: Int = -1
    protected fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    /**
     * Defaults to true. It only marks a question as final when the index is also on the last
     * question.
     */
    private var lastPage: Boolean = true

    abstract fun onQuestionsFinished()

    protected fun getListener() = listener

    protected fun getCurrentIndex() = currentIndex

    protected fun getLogs() = logs

    protected fun getQuestions() = questions

    /**
     * If currentIndex has run past the end, the last question is used instead: with 5 questions,
     * index 5 becomes 4. With no questions, the log is left blank. Status 2 is the starting value,
     * which onAnswered overwrites with 1 or 0.
     */
    private fun buildCurrentLog(): QLogBean {
        val qLogBean = QLogBean()
        if (questions != null) {
            val index = if (currentIndex >= (questions?.size ?: 0)) {
                (questions?.size ?: 0) - 1
            } else {
                currentIndex
            }
            val question = (questions ?: throw NullPointerException())[index]
            qLogBean.apply {
                userAnswer = ""
                id = question.id.toInt()
                qid = question.qid
                status = 2
            }
        }
        return qLogBean
    }

    /**
     * Does nothing when the index is outside the list. The view must be a BaseFragment, because
     * both branches cast it.
     */
    fun onClickCollect() {
        if (questions == null || currentIndex < 0 || currentIndex >= questions?.size ?: 0) {
            return
        }
        val currentQuestion = questions?.get(currentIndex)
        currentQuestion?.let { question ->
            if (question.collected) {
                (view as BaseFragment).Main().launch {
                    view.showLoading()
                    val res = WrongNoteRepository.instance
                        .removeCollectQuestion(question.qid, question.type, true)
                    // The flag is cleared only on success with a non-null value. hideLoading runs
                    // whatever the result.
                    if (res.isSuccess()) {
                        res.value?.let {
                            question.collected = false
                            view.onLoadingComplete()
                        }
                    }
                    view.hideLoading()
                }
            } else {
                view.showLoading()
                WrongNoteRepository.instance.collectQuestion(
                    view as BaseFragment,
                    question.qid,
                    question.questionType,
                    question.recordType,
                    question.id,
                    {
                        // On success the flag is set before the view is notified and refreshed. On
                        // failure loading is hidden and the flag stays false.
                        question.collected = true
                        view.onCollectChanged()
                        view.hideLoading()
                        view.refreshView()
                    },
                    {
                        view.hideLoading()
                    }
                )
            }
        }
    }

    protected fun playAnswerSound(correct: Boolean) {
        val soundId = if (correct) {
            OperatorSoundUtils.correctSoundId
        } else {
            OperatorSoundUtils.wrongSoundId
        }
        OperatorSoundUtils.instance.playSound(soundId)
    }

    protected fun setUseLogs(use: Boolean) {
        useLogs = use
    }

    fun showNextQuestion() {
        val questions = questions ?: return
        // The pre-increment updates the field, and the local copy shadows it for the rest of the
        // call.
        val currentIndex = ++currentIndex
        // Past the last question the index stays at size, and only the finish hook runs.
        if (currentIndex >= questions.size) {
            onQuestionsFinished()
            return
        }

        (view as? BaseFragment)?.let { fragment ->
            if (!VersionChecker.checkQuestionSupported(
                    fragment.activity!!,
                    questions[currentIndex]
                )
            ) {
                // The index has already advanced, so an unsupported question gets no progress
                // update and the next call moves beyond it.
                return
            }

            // A saved log is reused only if one exists at this index. With 3 logs, index 3 gets
            // null.
            val log = if (useLogs && (logs?.size ?: 0) > currentIndex) {
                logs?.get(currentIndex)
            } else {
                null
            }
            val totalCount = questions.size
            // With 10 questions, index 9 and lastPage true, last is true. Progress is reported
            // only when the view returns true.
            if (view.showQuestion(
                    questions[currentIndex],
                    log,
                    lastPage && currentIndex == totalCount - 1,
                    mode
                )
            ) {
                listener?.updateProgress(currentIndex, totalCount)
            }
        }
    }

    override fun start() {
        (view as? BaseFragment)?.let { fragment ->
            val args = fragment.arguments
            // A missing arguments bundle leaves questions and logs null, lastPage true and mode 0.
            questions = args?.getParcelableArrayList("questions")
            logs = args?.getParcelableArrayList("logs")
            lastPage = args?.getBoolean("last_page", true) ?: true
            mode = args?.getInt("mode", 0) ?: 0
            scratch = args?.getBoolean("scratch", false) ?: false
        }
    }

    fun begin() {
        // Null or empty questions both show a toast and stop here.
        if (questions?.isEmpty() != false) {
            context?.toast("没有试题")
            return
        }
        // Saved logs are replayed only in mode 0 and only when some exist.
        useLogs = mode == 0 && !logs.isNullOrEmpty()
        if (scratch) {
            view.showScratchLayout()
        } else {
            view.showNormalLayout()
        }
        showNextQuestion()
    }

    fun setListener(listener: C) {
        this.listener = listener
    }

    fun onAnswered(index: Int, correct: Boolean, answer: String) {
        // The index argument only reaches the listener. The log itself is built from currentIndex.
        listener?.setEnabledAt(index, correct)
        // Only mode 0 gives immediate feedback and a sound. Other modes just record the answer.
        if (mode == 0) {
            view.showAnswerFeedback(correct)
            playAnswerSound(correct)
        }

        currentLog = buildCurrentLog()
        currentLog?.apply {
            userAnswer = answer
            score = if (correct) 100 else 0
            status = if (correct) 1 else 0
        }
        // The list is created on the first answer when no logs were passed in.
        if (logs == null) {
            logs = ArrayList()
        }
        QLogBean.addOrUpdate(logs ?: throw NullPointerException(), currentLog ?: throw NullPointerException())
    }
}
