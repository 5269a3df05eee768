/*
 * Runs a key-point exercise for one of two hosts: KeyPointExerciseActivity acting directly as
 * KeyPointView, or a KeyPointExerciseContract.View page that the secondary constructor wraps in a
 * KeyPointView adapter. start reads kid and title from the page's fragment arguments or the
 * activity's intent. requestQuestions fetches questions for that kid and passes an
 * ExerciseFragment to the view, with this presenter registered as its listener. When the exercise
 * calls showResult, answer logs are turned into section logs and uploaded, and the view shows the
 * score whether or not the upload works. The questions field links the two steps.
 */
package com.belvatia.activity.ui.keypoint.exercise

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.event.KnowledgeSectionScoreNotify
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionQuestionLog
import com.belvatia.activity.http.repository.KeyPointRepository
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.ExerciseView
import com.belvatia.activity.ui.base.IExerciseBehavior
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exercise.ExerciseFragment
import com.belvatia.activity.ui.subject.result.SubjectResultFragment
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class KeyPointExercisePresenter(context: Context?, private val view: KeyPointView) : KeyPointPresenter,
    KeyPointExerciseContract.Presenter, ProgressView {

    private var page: KeyPointExerciseContract.View? = null

    /** The single-activity page (KeyPointExerciseFragment in ShellActivity): kid and title are its arguments; the exercise and the result open in it. */
    constructor(context: Context?, page: KeyPointExerciseContract.View) : this(context, object : KeyPointView, BaseView by page {
        override fun showResult(score: Int, correctCount: Int, totalCount: Int, logs: List<QLogBean>?) =
            page.showResult(SubjectResultFragment.newInstance(score, totalCount, correctCount))
        override fun showFragment(fragment: ExerciseView) = page.showFragment(fragment as IExerciseBehavior)
        override fun setToolbarTitle(title: String) = page.setTitle(title)
    }) {
        this.page = page
    }

    /**
     * Uses the page when it is a LifecycleOwner; otherwise the view must be
     * KeyPointExerciseActivity, or the cast throws.
     */
    private val owner: LifecycleOwner
        get() = page as? LifecycleOwner ?: view as KeyPointExerciseActivity

    private var kid: Int = 0
    private var title: String = ""
    private var questions: List<NewQuestionListBean.Question>? = null

    override fun start() {
        (page as? Fragment)?.arguments?.let {
            kid = it.getInt("kid")
            title = it.getString("title") ?: ""
        }
        (view as? KeyPointExerciseActivity)?.let {
            kid = it.intent?.getIntExtra("kid", 0) ?: 0
            title = it.intent?.getStringExtra("title") ?: ""
        }
        view.setToolbarTitle(title)
    }

    override fun pause() {}

    override fun stop() {}

    override fun updateProgress(current: Int, total: Int) {}

    override fun setEnabledAt(index: Int, enabled: Boolean) {}

    override fun requestQuestions() {
        view.showContentLoading()
        KeyPointRepository.instance.getKeyPointQuestions(owner, kid, {
            if (it.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                questions = it
                ExerciseFragment.newInstance(it as ArrayList<NewQuestionListBean.Question>, null).apply {
                    // The fragment is shown only if it is an ExerciseView; otherwise the loading
                    // state stays up.
                    if (this is ExerciseView) {
                        setListener(this@KeyPointExercisePresenter)
                        this@KeyPointExercisePresenter.view.showFragment(this)
                    }
                }
            }
        }, { view.showError() })
    }

    /**
     * Both callers pass values in the view's order (correctCount before totalCount), although this
     * method takes totalCount first.
     */
    override fun showResult(score: Int, totalCount: Int, correctCount: Int, logs: List<QLogBean>?) {
        // For example, logs for qid 5 with status 1 and qid 7 with status 0, matched against
        // questions with those qids, give entries scored 100 and 0. A log with no matching qid is
        // dropped. If no question list was stored, the error consumer handles the failure.
        val observable = Observable.create<List<SectionQuestionLog>> {
            val list = arrayListOf<SectionQuestionLog>()
            logs?.forEach { log ->
                // only the first question with a matching qid gets a log entry
                for (question in questions!!) {
                    if (question.qid == log.qid) {
                        val sectionLog = SectionQuestionLog(question.id, question.qid.toLong(), if (log.status == 1) 100 else 0, "")
                        list.add(sectionLog)
                        break
                    }
                }
            }
            it.onNext(list)
            it.onComplete()
        }
        val disposable = observable.applyUISchedulers().subscribe(Consumer {
            owner.Main().launch {
                val resource = ResultRepository.instance.uploadKnowledgeSectionLog(kid, Gson().toJson(it))
                view.hideLoading()
                // Either way the result is shown; only a successful upload posts
                // KnowledgeSectionScoreNotify with kid and score.
                if (resource.exception != null) {
                    view.toast("成绩保存失败")
                    view.showResult(score, correctCount, totalCount, logs)
                } else {
                    EventBus.getDefault().post(KnowledgeSectionScoreNotify(kid, score))
                    view.showResult(score, correctCount, totalCount, logs)
                }
            }
        }, Consumer {
            view.apply {
                toast("成绩保存失败")
                hideLoading()
                showResult(score, correctCount, totalCount, logs)
            }
        })
        // The subscription is handed to the view so that it owns the subscription's disposal.
        view.showLoading(false)
        view.addDisposable(disposable)
    }
}
