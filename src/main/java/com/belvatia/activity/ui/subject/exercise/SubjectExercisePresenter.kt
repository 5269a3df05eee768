/*
 * Loads exercise questions for one of two hosts and shows them in an ExerciseFragment that reports
 * back to this presenter. The standalone SubjectExerciseActivity gets its data from intent extras
 * and SubjectRepository. A page fragment gets its data from its arguments and ApiService, reached
 * through the secondary constructor, which adapts the page to SubjectExerciseView. A non-null page
 * changes getSubjectQuestions to the argument-based request and suppresses log posting. For the
 * activity, start must run before loadQuestions so subjectId, title and subjectType are filled. On
 * completion, per-question logs are posted before the result is shown.
 */
package com.belvatia.activity.ui.subject.exercise

import android.content.Context

import com.google.gson.Gson
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.http.repository.SubjectRepository
import com.belvatia.activity.isNullOrEmpty
import androidx.fragment.app.Fragment
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.ExerciseView
import com.belvatia.activity.ui.base.IExerciseBehavior
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.utils.QuestionMapper
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.ui.exercise.ExerciseFragment

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus

class SubjectExercisePresenter(private val context: Context?, private val view: SubjectExerciseView) : ExercisePresenter, ProgressView,
        SubjectExerciseContract.Presenter {

    /** The single-activity page (SubjectExerciseFragment in ShellActivity): its questions by the page's chapter and section. */
    constructor(context: Context?, page: SubjectExerciseContract.View) : this(context, object : SubjectExerciseView, BaseView by page {
        // The cast means any fragment shown through this adapter must also implement
        // IExerciseBehavior.
        override fun showFragment(fragment: ExerciseView) = page.showFragment(fragment as IExerciseBehavior)
        override fun showResult(correctCount: Int, wrongCount: Int, finishTime: Int, qLogs: List<QLogBean>?) =
            page.showResult(correctCount, wrongCount, finishTime, qLogs?.toMutableList())
        override fun setToolbarTitle(title: String) = page.setTitle(title)
    }) {
        this.page = page
    }

    /**
     * Null for the activity host. Set only by the secondary constructor.
     */
    private var page: SubjectExerciseContract.View? = null

    override fun getSubjectQuestions() {
        // Without Fragment arguments this falls back to loadQuestions. Missing string arguments
        // are sent as empty strings.
        val args = (page as? Fragment)?.arguments ?: return loadQuestions()
        view.showContentLoading()
        XXBRetrofit.getInstance().create(ApiService::class.java)
            ?.getSubjectExerciseFlow(args.getString("chapter") ?: "", args.getString("grade") ?: "", args.getString("subject") ?: "",
                args.getString("edition") ?: "", args.getString("section") ?: "", args.getInt("term"))
            ?.filterResponse()?.applyUISchedulers()
            ?.subscribe({ bean ->
                val list = bean.data?.mapNotNull { QuestionMapper.toQuestionBasic(it) }
                if (list.isNullOrEmpty()) {
                    view.showEmpty()
                } else {
                    questions = list
                    // The final flag is always false here, while loadQuestions sets it from
                    // subjectType == 2.
                    ExerciseFragment.newInstance(ArrayList(list), null, null, false).let { fragment ->
                        fragment.setListener(this)
                        view.showFragment(fragment)
                    }
                }
            }, { view.showError() })
            ?.let { view.addDisposable(it) }
    }

    /**
     * Delegates to pause, which has an empty body.
     */
    override fun stopAudio() = pause()
    private var title = ""
    /**
     * -1 when the intent lacks an "id" extra.
     */
    private var subjectId = -1
    private var subjectType = 1
    private var questions: List<NewQuestionListBean.Question>? = null

    override fun start() {
        (view as? SubjectExerciseActivity)?.let {
            title = it.intent?.getStringExtra("title") ?: ""
            subjectId = it.intent?.getIntExtra("id", -1) ?: -1
            // If the extra is missing, subjectType keeps its current value, 1.
            subjectType = it.intent?.getIntExtra("subject", subjectType) ?: 1
        }
        view.setToolbarTitle(title)
    }

    override fun loadQuestions() {
        // Mode 2 is requested only when a context exists and debug mode is on. Otherwise mode 1 is
        // used.
        val cache = context != null && MmkvPreferences.isDebugMode
        view.showContentLoading()
        // The view cast requires the activity host, so page-based instances must not reach here
        // with a non-activity view.
        SubjectRepository.getInstance().getSubjectQuestions(view as SubjectExerciseActivity, subjectId, if (cache) 2 else 1, { questions ->
            if (questions.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                this.questions = questions
                // subjectType 2 switches on the fragment's last argument. The loaded list is also
                // stored for matching logs in postLogs.
                ExerciseFragment.newInstance(questions as ArrayList, null, null, subjectType == 2).let { fragment ->
                    fragment.setListener(this@SubjectExercisePresenter)
                    view.showFragment(fragment)
                }
            }
        }, {
            view.showError()
        })
    }

    /**
     * ProgressView callbacks have no effect in this presenter.
     */
    override fun updateProgress(progress: Int, max: Int) {
    }

    override fun setEnabledAt(position: Int, enabled: Boolean) {
    }

    override fun showResult(correctCount: Int, wrongCount: Int, finishTime: Int, qLogs: List<QLogBean>?) {
        // Logs are posted only when both answers and the loaded questions exist. Otherwise the
        // result is shown straight away.
        // The single-activity page has no subject id to post the logs under.
        val noLogs = qLogs.isNullOrEmpty() || questions.isNullOrEmpty() || page != null
        if (!noLogs) {
            postLogs(correctCount, wrongCount, finishTime, qLogs!!)
        } else {
            view.showResult(correctCount, wrongCount, finishTime, qLogs)
        }
    }

    private fun postLogs(correctCount: Int, wrongCount: Int, finishTime: Int, qLogs: List<QLogBean>) {
        // Builds one log per answer. For example, statuses [1, 0, 1] become scores 100, 0 and 100,
        // all under the current subjectId.
        val disposable = Observable.create<List<SubjectQuestionLog>> {
            val logs = mutableListOf<SubjectQuestionLog>()
            qLogs.forEach { qLog ->
                val log = SubjectQuestionLog()
                log.qid = qLog.qid
                // The first question with the same qid supplies uniqueId. With no match, uniqueId
                // keeps its default.
                for (question in questions!!) {
                    if (question.qid == qLog.qid) {
                        log.uniqueId = question.id
                        break
                    }
                }
                log.contentId = subjectId
                log.score = if (qLog.status == 1) 100 else 0
                log.log = ""
                // This type matches the 6 passed to postSubjectQuestionLog below.
                log.type = 6
                logs.add(log)
            }
            it.onNext(logs)
            it.onComplete()
        }.applyUISchedulers().subscribe({
            ResultRepository.instance
                    .postSubjectQuestionLog(view as SubjectExerciseActivity, subjectId, 6, Gson().toJson(it), { response ->
                        EventBus.getDefault().post(SubjectContentScoreUpdateNotify(subjectId, response.score))
                        showLogResult(correctCount, wrongCount, finishTime, qLogs)
                    }, {
                        view.toast("成绩保存失败")
                        // A failed save shows a toast but still goes on to the result.
                        showLogResult(correctCount, wrongCount, finishTime, qLogs)
                    })
        }, {
            // If building the logs fails, the result is still shown.
            showLogResult(correctCount, wrongCount, finishTime, qLogs)
        })
        // The loading indicator is shown here and hidden in showLogResult, whichever path
        // finishes.
        view.showLoading(false)
        view.addDisposable(disposable)
    }

    /**
     * Arguments pass through by position: the caller's correctCount, wrongCount and finishTime
     * reach view.showResult in that order, whatever these parameter names say.
     */
    private fun showLogResult(score: Int, correctCount: Int, wrongCount: Int, qLogs: List<QLogBean>?) {
        view.hideLoading()
        view.showResult(score, correctCount, wrongCount, qLogs)
    }

    /**
     * stop and pause have empty bodies.
     */
    override fun stop() {
    }

    override fun pause() {
    }
}
