/*
 * Runs one arithmetic practice module. When called, it loads the current content's questions and
 * maps each one to a topic. It pairs those topics with the rule's one-, two- and three-star values
 * and shows them in a single-practice fragment. The fragment's progress callback updates the
 * toolbar title. Its result callback turns the score level into a score, serializes the question
 * logs and passes both to the result handler, whose star result updates the content and goes to
 * the progress listener. Back, pause, resume and reset act on the held fragment and do nothing
 * until call() has created it.
 */
package com.belvatia.activity.ui.main.course.answer.arithmetic

import com.google.gson.Gson
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.Main
import com.belvatia.activity.ui.arithmetic.single.ArithmeticSingleFragment
import com.belvatia.activity.ui.base.ResultListener
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.utils.QuestionMapper
import kotlinx.coroutines.launch

class ArithmeticContentModuleRegistry : BaseModulePresenter<ArithmeticContentView>() {

    /**
     * Sent both in the upload payload and in the progress data, so both carry the same type.
     */
    override val contentType: Int
        get() = 2

    private var fragment: ArithmeticSingleFragment? = null

    override fun call() {
        parent?.setToolbarTitle("口算")
        activity?.Main()?.launch {
            parent?.finishPage()
            // A missing content id is sent as "-1" instead of skipping the request.
            val questionRes = CourseRepository.instance.getCourseQuestions(content?.id?.toString() ?: "-1", 1)
            if (questionRes.isSuccess()) {
                val bean = questionRes.value
                if (bean != null) {
                    // An empty question list shows a toast and creates no fragment.
                    if (bean.data.list.isNullOrEmpty()) {
                        parent?.toast("内容正在整理中...")
                    } else {
                        val rule = bean.data.arithmeticRule
                        // If there is no arithmetic rule, nothing is shown and no message appears.
                        if (rule != null) {
                            val topicList = arrayListOf<SectionBean.TopicBean>()
                            bean.data.list.forEach {
                                topicList.add(QuestionMapper.toTopicBean(it))
                            }
                            val data = SubjectArithmeticBean.Data(
                                rule.oneStar,
                                rule.twoStar,
                                rule.threeStar,
                                topicList
                            )
                            fragment = ArithmeticSingleFragment.newInstance(data)
                            fragment?.let { singleFragment ->
                                singleFragment.setListener(object : ResultListener {
                                    override fun onProgress(completedNum: Int) {
                                        // The title shows the completed count, for example 口算（3）
                                        // after three answers.
                                        parent?.setToolbarTitle("口算（$completedNum）")
                                    }
                                    override fun onResult(responseScore: Int, correctPercent: Int, correctNum: Int, totalNum: Int, qLogs: List<QLogBean>?, overWords: List<SectionBean.TopicBean>?, overSeconds: Int) {
                                        uploadLogs(responseScore, qLogs, overWords, totalNum)
                                    }
                                })
                                parent?.showFragment(singleFragment)
                            }
                        }
                    }
                }
            }
            // Checked whether or not the request succeeded, and loading is hidden after it in
            // every case.
            questionRes.exception?.let {
                parent?.toast(it.msg)
            }
            parent?.hideLoading()
        }
    }

    override fun interceptBack(): Boolean {
        // The fragment is paused before the base decides whether to consume the back press.
        fragment?.pause()
        return super.interceptBack()
    }

    override fun onResume() {
        super.onResume()
        this@ArithmeticContentModuleRegistry.fragment?.resume()
    }

    override fun onPause() {
        super.onPause()
        this@ArithmeticContentModuleRegistry.fragment?.pause()
    }

    private fun uploadLogs(responseScore: Int, qLogs: List<QLogBean>?, overWords: List<SectionBean.TopicBean>?, totalNum: Int) {
        // The score level goes through levelToScore, and the same converted value is also sent in
        // the answer data.
        content?.score = ScoreCalculator.levelToScore(responseScore)
        content?.rightCount = totalNum
        // Null logs are serialized as an empty JSON array ("[]"), so the payload always carries a
        // list.
        val qLogJson = Gson().toJson(qLogs ?: emptyList<QLogBean>())
        // A missing content id or video id is sent as -1.
        val answerData = ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1, contentType, ScoreCalculator.levelToScore(responseScore), qLogJson)
        resultHandler?.handle(answerData) {
            content?.stars = it.star
            // A moduleIndex of -1 sets the boolean flag true, and the index itself is also passed.
            progressListener?.onProgress(ProgressListener.ProgressData(it.star, 60, totalNum, contentType, moduleIndex == -1, moduleIndex))
            false
        }
    }

    override fun reset() {
        // Resets by resuming the existing fragment. No new fragment is built and no questions are
        // reloaded.
        this.fragment?.resume()
    }

}
