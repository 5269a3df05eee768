/*
 * Runs one timed arithmetic practice page. ArithmeticSinglePresenter is created in onViewCreated
 * with this fragment as its view, loads questions on first appearance, and drives the screen
 * through the ArithmeticView methods. Each question type picks one of four lazily built keyboards,
 * and their key presses return to the presenter through submitInput. A TimerProgress counts down
 * the time given to setTimeLimit, gains time through showCorrectFeedback and loses it through
 * showWrongAnswer; when it ends, onFinish asks the presenter for the result, and showResult
 * forwards stars and counts to the ResultListener. The finished flag keeps visibility changes from
 * restarting the timer after that.
 */
package com.belvatia.activity.ui.arithmetic.single

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IArithmeticBehavior
import com.belvatia.activity.ui.base.IArithmeticCallback
import com.belvatia.activity.ui.base.ResultListenable
import com.belvatia.activity.ui.base.ResultListener
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.ArithmeticKeyboard
import com.belvatia.activity.widget.ArithmeticQuestion
import com.belvatia.activity.widget.TimerProgress
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_arithmetic_single.*

class ArithmeticSingleFragment : BaseFragment(), ArithmeticView, ResultListenable, TimerProgress.ProgressListener, ArithmeticKeyboard.ArithmeticKeyListener, IArithmeticBehavior {

    companion object {
        /**
         * Stores the data under the key "subjectData", which setCallback reads back later to get
         * the three-star count.
         */
        fun newInstance(subjectData: SubjectArithmeticBean.Data): ArithmeticSingleFragment {
            with(ArithmeticSingleFragment()) {
                val bundle = Bundle().apply {
                    putParcelable("subjectData", subjectData)
                }
                this.arguments = bundle
                return this
            }
        }

        /** The course answer page's form (ArithmeticModule): the questions of the data's section at index. */
        fun newInstance(data: ArithmeticData, index: Int) =
            newInstance(SubjectArithmeticBean.Data(data.oneStar, data.twoStar, data.threeStar, data.section!![index].data))
    }

    override fun provideLayout() = R.layout.fragment_arithmetic_single

    // Labels are handed to the keyboard as they are, and a pressed label comes back through
    // submitInput; the last key here and in chineseKeys is 删除.
    private val digitKeys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "·", "0", "删除")
    private val operatorKeys = arrayOf("+", "-", "×", "÷")
    private val compareKeys = arrayOf(">", "<", "=")
    private val chineseKeys = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "得", "十", "删除")
    // Each keyboard stays null until a question of its type first appears, and is then built once
    // and reused.
    private var digitKeyboard: ArithmeticKeyboard? = null
    private var chineseKeyboard: ArithmeticKeyboard? = null
    private var operatorKeyboard: ArithmeticKeyboard? = null
    private var compareKeyboard: ArithmeticKeyboard? = null
    // Set by setListener or setCallback and cleared in onDestroyView, so results and progress are
    // only reported while the view exists.
    private var callback: ResultListener? = null
    private var presenter: ArithmeticPresenter? = null
    // Becomes true in showResult and false again in setTimeLimit; while it is true, onVisible does
    // not resume the timer.
    private var finished = false

    // Clears the keyboards' listener so they no longer call back into this fragment once its views
    // are gone, and stops both the presenter and the timer.
    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
        presenter?.stop()
        ap_time_progress.stop()
        digitKeyboard?.setArithmeticKeyListener(null)
        chineseKeyboard?.setArithmeticKeyListener(null)
        operatorKeyboard?.setArithmeticKeyListener(null)
        compareKeyboard?.setArithmeticKeyListener(null)
    }

    // Called by the TimerProgress when the countdown ends, because setTimeLimit registers this
    // fragment as its listener.
    override fun onFinish() {
        presenter?.onResultRequested()
    }

    // Questions load only when the page first becomes visible; if onViewCreated has not yet made
    // the presenter, the null check means nothing loads.
    override fun onFirstAppear() {
        presenter?.loadQuestions()
    }

    // A hidden page pauses its countdown so it uses no time; onVisible resumes it.
    override fun onInvisible() {
        super.onInvisible()
        pause()
    }

    override fun onPause() {
        super.onPause()
        // The stop and start calls with 2 and the Umeng page end and start with the same page name
        // are paired across onPause and onResume.
        SyncTimeHelper.singleton.stop(2)
        MobclickAgent.onPageEnd("CalculationPractice")
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(2)
        MobclickAgent.onPageStart("CalculationPractice")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ArithmeticSinglePresenter(context, this)
        presenter?.start()
    }

    override fun onVisible() {
        super.onVisible()
        if (!finished) {
            resume()
        }
    }

    override fun getQuestionView(): ArithmeticQuestion = aq_question

    override fun pause() {
        ap_time_progress?.pause()
    }

    override fun resume() {
        ap_time_progress?.resume()
    }

    override fun showCorrectFeedback() {
        // A right answer gives back one second of the countdown.
        ap_time_progress.addOneSecond()
    }

    override fun showCorrectCount(count: Int) {
        // Through setCallback this becomes IArithmeticCallback.onAnswerCorrect with the running
        // count.
        callback?.onProgress(count)
    }

    override fun showStreak(streak: Int) {
        continuousPraise.showPraiseCount(streak)
    }

    override fun showCompletion() {
        ap_time_progress?.pause()
    }

    override fun showResult(correctCount: Int, wrongCount: Int, totalCount: Int, logs: List<QLogBean>?, topics: List<SectionBean.TopicBean>?) {
        // Set first, so a later onVisible cannot restart the finished countdown; the time used
        // falls back to -1 when the progress view is gone.
        finished = true
        callback?.onResult(as_star.lightStars, totalCount, correctCount, wrongCount, logs, topics, ap_time_progress?.getUsedTime() ?: -1)
        presenter?.onPageChanged(as_star.lightStars)
    }

    /**
     * 重置题目
     */
    override fun resetQuestion() {
        aq_question.reset()
    }

    override fun showStarReward(starCount: Int) {
        // Adds to the stars already lit, so 1 lit plus a reward of 2 gives 3, and that total is
        // what showResult reports.
        as_star?.setLightStars(as_star.lightStars + starCount)
    }

    fun skipQuestion() {
        // resetSession depends on this as its first step; all of the work is done by the
        // presenter.
        presenter?.applyTimeLimit()
    }

    override fun appendInput(key: String) {
        aq_question?.input(key)
    }

    override fun setTimeLimit(value: Int) {
        ap_time_progress?.apply {
            // The limit is in seconds and the progress is in milliseconds, so a limit of 60
            // becomes a maximum of 60000.
            setMaxProgress(value * 1000)
            start(30)
            setOnProgressChangeListener(this@ArithmeticSingleFragment)
            resume()
        }
        // Reopens the resume in onVisible for the new session.
        finished = false
    }

    // Ticks are ignored; only onFinish matters for the session.
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun showQuestion(question: SectionBean.TopicBean) {
        aq_question.setQuestion(question)
        // The question id is shown only in debug mode and hidden otherwise.
        if (MmkvPreferences.isDebugMode) {
            questionIdTv.text = "题目ID：${question.id}"
            questionIdTv.visibility = View.VISIBLE
        } else {
            questionIdTv.visibility = View.GONE
        }
    }

    override fun showQuestionType(type: Int) {
        // Type 1 shows digits, 2 operators, 3 comparison signs and 4 Chinese numerals; any other
        // value falls back to the digit keyboard.
        when (type) {
            1 -> {
                showDigitKeyboard()
            }
            2 -> {
                showOperatorKeyboard()
            }
            3 -> {
                showCompareKeyboard()
            }
            4 -> {
                showChineseKeyboard()
            }
            else -> {
                showDigitKeyboard()
            }
        }
    }

    override fun showWrongAnswer() {
        ap_time_progress.reduceProgress()
    }

    override fun submitInput(s: String?) {
        // A null key reaches the presenter as an empty string, so it always gets a non-null value.
        presenter?.onInputKey(s ?: "")
    }

    fun resetSession() {
        // Order: the time limit is reapplied, then the lit stars are cleared, then the presenter's
        // state is reset.
        skipQuestion()
        as_star?.reset()
        presenter?.reset()
    }

    private fun showCompareKeyboard() {
        // On the first call the builder creates the keyboard and attaches it to keyboardContainer;
        // on later calls the cached instance is swapped in through attachKeyboard. The other three
        // show methods work the same way and differ only in mode and keys.
        if (compareKeyboard == null) {
            compareKeyboard = with(ArithmeticKeyboard.Builder(context)) {
                setMode(1)
                setKeyHeight(23)
                setKeyTextSize(24)
                setPadding(8, 10, 8, 18)
                setLayoutRes(R.layout.layout_keyboard_item_radius)
                setKeys(compareKeys)
                setKeyListener(this@ArithmeticSingleFragment)
                attachTo(keyboardContainer)
                build()
            }
        } else {
            attachKeyboard(compareKeyboard!!)
        }
    }

    private fun showDigitKeyboard() {
        if (digitKeyboard == null) {
            digitKeyboard = with(ArithmeticKeyboard.Builder(context)) {
                setMode(3)
                setKeyHeight(23)
                setKeyTextSize(24)
                setPadding(8, 10, 8, 18)
                setLayoutRes(R.layout.layout_keyboard_item_radius)
                setKeys(digitKeys)
                setKeyListener(this@ArithmeticSingleFragment)
                attachTo(keyboardContainer)
                build()
            }
        } else {
            attachKeyboard(digitKeyboard!!)
        }
    }

    private fun showOperatorKeyboard() {
        if (operatorKeyboard == null) {
            operatorKeyboard = with(ArithmeticKeyboard.Builder(context)) {
                setMode(1)
                setKeyHeight(23)
                setKeyTextSize(24)
                setPadding(8, 10, 8, 18)
                setLayoutRes(R.layout.layout_keyboard_item_radius)
                setKeys(operatorKeys)
                setKeyListener(this@ArithmeticSingleFragment)
                attachTo(keyboardContainer)
                build()
            }
        } else {
            attachKeyboard(operatorKeyboard!!)
        }
    }

    private fun showChineseKeyboard() {
        if (chineseKeyboard == null) {
            chineseKeyboard = with(ArithmeticKeyboard.Builder(context)) {
                setMode(3)
                setKeyHeight(23)
                setKeyTextSize(24)
                setPadding(8, 10, 8, 18)
                setLayoutRes(R.layout.layout_keyboard_item_radius)
                setKeys(chineseKeys)
                setKeyListener(this@ArithmeticSingleFragment)
                attachTo(keyboardContainer)
                build()
            }
        } else {
            attachKeyboard(chineseKeyboard!!)
        }
    }

    override fun setListener(callback: ResultListener) {
        this.callback = callback
    }

    /**
     * The course answer page's callback: each right answer, then stars, answered and right count when
     * time is up (showResult hands on stars, the three-star count, answered and right, in that order).
     */
    override fun setCallback(callback: IArithmeticCallback) = setListener(object : ResultListener {
        override fun onProgress(progress: Int) = callback.onAnswerCorrect(progress)

        // The arguments arrive in showResult's order whatever the names say: lit stars, total,
        // correct, wrong, logs, topics and time used. The wrong count, logs, topics and time are
        // dropped, and threeStar falls back to 0 when the arguments lack the data.
        override fun onResult(correct: Int, wrong: Int, totalTime: Int, score: Int, topics: List<QLogBean>?,
                              sections: List<SectionBean.TopicBean>?, stars: Int) =
            callback.onTimeOut(correct, arguments?.getParcelable<SubjectArithmeticBean.Data>("subjectData")?.threeStar ?: 0, totalTime, score)
    })

    private fun attachKeyboard(keyboard: ArithmeticKeyboard) {
        // Only a keyboard in the first slot is removed, so a different first child stays in place.
        if (keyboardContainer.getChildAt(0) is ArithmeticKeyboard) {
            keyboardContainer.removeViewAt(0)
        }
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        // The keyboard fills the container's width and takes its own height.
        keyboardContainer.addView(keyboard, params)
    }

    override fun getTimerProgress(): TimerProgress = ap_time_progress
}
