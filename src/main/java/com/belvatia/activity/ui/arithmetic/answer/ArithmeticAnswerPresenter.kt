/*
 * Drives the arithmetic answer screen. It reads section or content identifiers from the launching
 * intent, fetches the question set through ArithmeticRepository, and after answering turns the
 * answers into question logs that ResultRepository uploads. A content id, when present, selects
 * the content path for both loading and submitting; otherwise the section path is used. Every path
 * ends in showResult. start must run before loadData, and a load must have stored subjectData
 * before answers are submitted.
 */
package com.belvatia.activity.ui.arithmetic.answer

import android.content.Context
import com.google.gson.Gson
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.event.SectionScoreUpdateNotify
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SectionQuestionLog
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.ArithmeticRepository
import com.belvatia.activity.http.repository.ResultRepository
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

/**
 * Loading and uploading cast the view with as, so the view must be an ArithmeticAnswerActivity;
 * start simply reads nothing when it is not.
 */
class ArithmeticAnswerPresenter(context: Context?, private val view: ArithmeticAnswerView): ArithmeticAnswerContract {

    private var sectionId = -1
    private var sectionTitle = ""
    private var contentId = -1
    private var clazzTitle = ""
    //完整的小节id列表
    private var sectionIds: ArrayList<Int>? = null
    /**
     * Null until a load request succeeds; both upload paths dereference it to match answers to
     * questions.
     */
    private var subjectData: SubjectArithmeticBean.Data? = null

    override fun start() {
        (view as? ArithmeticAnswerActivity)?.run {
            sectionId = intent?.getIntExtra("sectionId", -1) ?: -1
            sectionTitle = intent?.getStringExtra("sectionTitle") ?: ""
            sectionIds = intent?.getIntegerArrayListExtra("sectionIds")
            contentId = intent?.getIntExtra("contentId", -1) ?: -1
            clazzTitle = intent?.getStringExtra("clazzTitle") ?: ""
        }
    }

    /**
     * With a section id, loaded data is assumed; without one, nothing is shown until a request has
     * stored subjectData.
     */
    override fun refreshSubject() {
        if (sectionId != -1) {
            view.showSubjectData(subjectData!!)
        } else {
            subjectData?.let {
                view.showSubjectData(subjectData!!)
            }
        }
    }

    override fun onAnswerSaved() {
        view.hideLoading2()
    }

    /**
     * A content id wins over a section id, so when both extras are present the content request and
     * title are used.
     */
    override fun loadData() {
        if (contentId != -1) {
            view.setToolbarTitle(clazzTitle)
            requestQuestionsWithId()
        } else {
            view.setToolbarTitle(sectionTitle)
            requestQuestionsWithSectionId()
        }
    }

    private fun requestQuestionsWithSectionId() {
        view.showContentLoading()
        // On success the data is stored and the content shown; on failure only the empty state is
        // shown.
        ArithmeticRepository.instance.requestBySectionId(view as ArithmeticAnswerActivity, sectionId, {
            subjectData = it
            view.showContent()
            view.hideLoading2()
        }, {
            view.showEmpty()
        })
    }

    private fun requestQuestionsWithId() {
        view.showContentLoading()
        ArithmeticRepository.instance.requestById(view as ArithmeticAnswerActivity, contentId, {
            subjectData = it
            view.showContent()
            view.hideLoading2()
        }, {
            view.showEmpty()
        })
    }

    override fun submitAnswers(rank: Int, correctNum: Int, totalNum: Int, costTime: Int, answers: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, bonus: Int) {
        // Branches on the same content id as loadData, so the logs go to the endpoint matching how
        // the questions were loaded.
        if (contentId != -1) {
            postLogAsArgs(rank, correctNum, totalNum, costTime, answers, topics)
        } else {
            postSectionLogs(rank, correctNum, totalNum, costTime, answers, topics, bonus)
        }
    }

    private fun postSectionLogs(rank: Int, correctNum: Int, totalNum: Int, costTime: Int, answers: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, bonus: Int) {
        // One log per answer whose qid matches a loaded question, taking the first match; answers
        // with no match are dropped, and the answer's own score is copied.
        val observable = Observable.create<List<SectionQuestionLog>> {
            val logBeans = mutableListOf<SectionQuestionLog>()
            if (!answers.isNullOrEmpty()) {
                for (qLogBean in answers) {
                    for (question in subjectData!!.questions) {
                        if (question.id == qLogBean.qid) {
                            val log = SectionQuestionLog(question.uniqueId, qLogBean.qid.toLong(), qLogBean.score, "")
                            logBeans.add(log)
                            break
                        }
                    }
                }
            }
            it.onNext(logBeans)
            it.onComplete()
        }
        val disposable = observable.applyUISchedulers().subscribe({
            ResultRepository.instance.postSectionQuestionLog(view as ArithmeticAnswerActivity, sectionId, 2, null, Gson().toJson(it), {
                //更新成绩
                EventBus.getDefault().post(SectionScoreUpdateNotify(sectionId, -1, it.sectionScore))
                // Elvis binds tighter than <, so this reads index < size - 1. With ids [4, 7, 9],
                // section 7 gives 1 < 2, true, and section 9 gives 2 < 2, false. A null list gives
                // 0 < -1, false.
                val hasNextSection = sectionIds?.indexOf(sectionId) ?: 0 < (sectionIds?.size ?: 0) - 1
                showResult(rank, correctNum, totalNum, costTime, answers, topics, hasNextSection, bonus)
            }, {
                view.toast("学习记录上传失败")
                showResult(rank, correctNum, totalNum, costTime, answers, topics, false, bonus)
            })
        }, {
            it.printStackTrace()
            view.toast("学习记录生成失败")
            showResult(rank, correctNum, totalNum, costTime, answers, topics, false, bonus)
        })
        // Loading is shown once subscribing starts, and showResult hides it again.
        view.showLoading(false)
        view.addDisposable(disposable)
    }

    private fun postLogAsArgs(rank: Int, correctNum: Int, totalNum: Int, costTime: Int, answers: List<QLogBean>?, topics: List<SectionBean.TopicBean>?) {
        val observable = Observable.create<List<SubjectQuestionLog>> {
            val logBeans = mutableListOf<SubjectQuestionLog>()
            if (!answers.isNullOrEmpty()) {
                for (qLogBean in answers) {
                    // Unlike the section path, every answer yields a log; one without a matching
                    // question keeps whatever uniqueId SubjectQuestionLog starts with.
                    val log = SubjectQuestionLog()
                    log.qid = qLogBean.qid
                    for (question in subjectData!!.questions) {
                        if (question.id == qLogBean.qid) {
                            log.uniqueId = question.uniqueId
                            break
                        }
                    }
                    log.contentId = contentId
                    // Score is all or nothing: status 1 gives 100, and any other status gives 0.
                    log.score = if (qLogBean.status == 1) 100 else 0
                    log.log = ""
                    log.type = 2
                    logBeans.add(log)
                }
            }
            it.onNext(logBeans)
            it.onComplete()
        }
        val disposable = observable.applyUISchedulers().subscribe({
            ResultRepository.instance.postSubjectQuestionLog(view as ArithmeticAnswerActivity, contentId, 2, Gson().toJson(it), {
                EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, it.score))
                // Content results never offer a next section and pass -1 as bonus, whatever the
                // upload outcome.
                showResult(rank, correctNum, totalNum, costTime, answers, topics, false, -1)
            }, {
                view.toast("成绩保存失败")
                showResult(rank, correctNum, totalNum, costTime, answers, topics, false, -1)
            })
        }, {
            showResult(rank, correctNum, totalNum, costTime, answers, topics, false, -1)
        })
        view.showLoading(false)
        view.addDisposable(disposable)
    }

    private fun showResult(rank: Int, correctNum: Int, totalNum: Int, costTime: Int, answers: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, hasNextSection: Boolean, bonus: Int) {
        view.hideLoading()
        // Rank 1, 2 and 3 map to 60, 80 and 100, so rank 2 shows 80; any other rank shows 0.
        val rankV = when(rank) {
            1 -> 60
            2 -> 80
            3 -> 100
            else -> 0
        }
        view.showResult(rankV, totalNum, costTime, answers, topics, hasNextSection, bonus)
    }

}
