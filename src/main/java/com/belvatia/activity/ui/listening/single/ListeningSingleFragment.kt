/*
 * Shows one listening choice question at a time and hands every user action to a
 * ListeningSinglePresenter, which it builds with itself as the view. The presenter calls back into
 * the view methods here to render a question, reveal an answer, show the streak and toggle the
 * collect icon. A PageView listener can arrive before or after the presenter exists, so it is kept
 * in a field and handed over on whichever side comes second. The play button and its frame
 * animation are switched between a playing state and an idle state by showAudioPlaying and
 * onFinished.
 */
package com.belvatia.activity.ui.listening.single

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.image.html.HtmlImageGetter
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IListeningCallback
import com.belvatia.activity.ui.base.PageListenable
import com.belvatia.activity.ui.base.PageView
import com.belvatia.activity.utils.QuestionMapper
import com.belvatia.activity.utils.ScrollUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.exercisechoice.ExerciseChoicePanel
import com.belvatia.activity.widget.question.ChoiceItem
import com.galnedor.library.EnhancedHtml
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.exercise_single_listen.*

class ListeningSingleFragment : BaseFragment(), ListeningSingleView, PageListenable, ExerciseChoicePanel.AnswerCallback {

    companion object {

        /**
         * A null lastPage is stored as true, the same as the default, so "last_page" is always
         * present in the arguments.
         */
        fun newInstance(questions: ArrayList<NewQuestionListBean.Question>, from: Int, lastPage: Boolean? = true): ListeningSingleFragment{
            val fragment = ListeningSingleFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("questions", questions)
            bundle.putInt("from", from)
            bundle.putBoolean("last_page", lastPage ?: true)
            fragment.arguments = bundle
            return fragment
        }

        /** The older answer page's form: the listening questions as served. */
        fun newInstance(questions: ArrayList<QuestionData>, from: Int) =
            newInstance(ArrayList(questions.mapNotNull { QuestionMapper.toQuestionWithStemAudio(it)?.apply { questionType = 4 } }), from)

    }

    // Kept so that a listener set before onViewCreated still reaches the presenter once it is
    // created.
    private var callback: PageView? = null

    // The answer view added to ll_question_container; it is removed before any replacement, so the
    // container holds at most one.
    private var questionBlock: ChoiceItem? = null
    private var presenter: ListeningSinglePresenterApi? = null

    // Click listeners are attached before the presenter starts, so a click performed during start
    // already reaches it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.let {
            ScrollUtils.attachScrollListener(it.getShadow(),it.sv_root_listen)
        }
        iv_play.setOnClickListener {
            presenter?.playStem()
        }
        nextBtn.setOnClickListener {
            presenter?.onNextClick()
        }
        // Runs only while the button is disabled and shows a toast instead of moving on.
        nextBtn.setDisableClickListener {
            toast("请完成答题哦～")
        }
        collectLl.setOnClickListener {
            presenter?.onClickCollect()
        }
        presenter = ListeningSinglePresenter(context, this)
        presenter?.start()
        callback?.let {
            presenter?.setCallback(it)
        }
    }

    // The synthetic views are reached with safe calls because they may already be null once the
    // view is destroyed.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        ecp_choice?.release()
        iv_play?.setOnClickListener(null)
        nextBtn?.setOnClickListener(null)
        nextBtn?.setDisableClickListener(null)
    }

    override fun onFirstAppear() {
        presenter?.skipQuestion()
    }

    // Keeps audio from playing on while the page is hidden.
    override fun onInvisible() {
        super.onInvisible()
        presenter?.pauseAudio()
    }

    // Ends the timer with id 4 and the "HearingPractice" analytics page; onResume starts both
    // again with the same values.
    override fun onPause() {
        super.onPause()
        SyncTimeHelper.singleton.stop(4)
        MobclickAgent.onPageEnd("HearingPractice")
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(4)
        MobclickAgent.onPageStart("HearingPractice")
    }

    // Does nothing when the fragment has no context. The next button is disabled first and enabled
    // again only for a logged question, or later from showAnswer.
    override fun showQuestion(question: NewQuestionListBean.Question, qLog: QLogBean?) {
        context?.let {
            val spanned = EnhancedHtml.fromHtml(it, question.stem, 0, HtmlImageGetter(it,tv_stem), null, null)
            tv_stem.text = spanned
            disableNextButton()

            // Clears the answer view left over from the previous question.
            if (null != questionBlock) {
                ll_question_container.removeView(questionBlock?.view)
                questionBlock = null
            }

            // A null qLog means the question has not been answered yet: the click runs playStem,
            // which starts the audio automatically.
            ecp_choice.setQuestion(question, this,qLog)
            // 做过的题目和跳过的题目不播放听力
            if (null == qLog) iv_play.performClick()
            else {
                enableNextButton()
            }

            // In debug mode, shows the question id.
            if (MmkvPreferences.isDebugMode) {
                questionIdTv.text = "题目ID：${question.qid}"
                questionIdTv.visibility = View.VISIBLE
            } else {
                questionIdTv.visibility = View.GONE
            }

            if (question.collected) {
                showCollected()
            } else {
                showUncollected()
            }

        }

    }

    override fun showUncollected() {
        collectIv.setImageResource(R.mipmap.icon_collect)
    }

    override fun showCollected() {
        collectIv.setImageResource(R.mipmap.icon_collected)
    }

    // If the presenter does not exist yet, the hand-over happens in onViewCreated instead.
    override fun setListener(listener: PageView) {
        callback = listener
        presenter?.setCallback(callback!!)
    }

    override fun setNextButtonText(content: String) {
        nextBtn.text = content
    }

    override fun showStreak(streak: Int) {
        continuousPraise.showPraiseCountCompact(streak)
    }
    override fun showCollectSuccess() {
        (activity as? BaseActivity)?.judgeQuestionCollectAlertVisibility()
    }

    // Replaces any earlier answer view with a ChoiceItem built from the given answer and duration,
    // then lets the user continue.
    override fun showAnswer(question: NewQuestionListBean.Question, answer: String, duration: Int) {
        if (null != questionBlock) {
            ll_question_container.removeView(questionBlock?.view)
            questionBlock = null
        }
        questionBlock = ChoiceItem(ll_question_container, question, duration, answer, null)
        questionBlock?.view?.also {
            ll_question_container.addView(it)
        }

        enableNextButton()
    }

    // Passes the choice panel's result straight to the presenter.
    override fun onAnswered(choice: String, right: Boolean) {
        presenter?.onAnswer(choice, right)
    }

    /** The older answer page's callback: each new question, each answer, then the score. */
    fun setCallback(callback: IListeningCallback) = setListener(object : PageView {
        // Maps each PageView call onto the IListeningCallback method for the older answer page.
        override fun setEnabledAt(position: Int, enabled: Boolean) = callback.onSingleComplete(position, enabled)
        override fun updateCount(count: Int, total: Int) = callback.onNewQuestion(count, total)
        override fun showResult(correct: Int, wrong: Int, total: Int, topics: List<QLogBean>) = callback.onAllComplete(correct, wrong, total, topics)
    })

    /** The result page's analysis: the questions again with the answers given. */
    fun showReview() = presenter?.showReview()

    // Only asks the presenter for the score.
    fun reloadPresenter() {
        presenter?.showScore()
    }

    override fun provideLayout(): Int = R.layout.exercise_single_listen

    // Sets the animation to loop and restarts it from the beginning if it is already running. The
    // button is disabled so it cannot be tapped again during playback.
    override fun showAudioPlaying() {
        (iv_play.drawable as? AnimationDrawable)?.apply {
            isOneShot = false
        }
        if ((iv_play.drawable as? AnimationDrawable)?.isRunning == true)
            (iv_play.drawable as? AnimationDrawable)?.stop()
        (iv_play.drawable as? AnimationDrawable)?.start()
        iv_play.isEnabled = false
    }

    // Stops the loop, shows the frame at index 2 and makes the button clickable again.
    override fun onFinished() {
        (iv_play.drawable as? AnimationDrawable)?.apply {
            stop()
            selectDrawable(2)
        }
        iv_play.isEnabled = true
    }

    // The update is posted, and the view is looked up again inside the runnable, so nothing
    // happens if the view is gone by the time it runs.
    private fun enableNextButton() {
        view?.findViewById<XXBButton>(R.id.nextBtn)?.post {
            view?.findViewById<XXBButton>(R.id.nextBtn)?.enable = true
        }
    }

    private fun disableNextButton() {
        view?.findViewById<XXBButton>(R.id.nextBtn)?.post {
            view?.findViewById<XXBButton>(R.id.nextBtn)?.enable = false
        }
    }

}
