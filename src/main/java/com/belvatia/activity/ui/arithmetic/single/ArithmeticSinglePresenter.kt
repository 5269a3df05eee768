/*
 * Runs a timed single-player arithmetic drill. It reads the subject and star thresholds from the
 * fragment's arguments and builds a question queue off the subscribe path. It judges typed input
 * once its length matches the expected answer, then advances 300 ms later through a Handler
 * runnable. The counters, the right and wrong sets and the queue are shared mutable state that
 * reset(), reloads and judging all change. start() has to run before loadQuestions(), since
 * without subjectData the queue holds only what the sets contain.
 */
package com.belvatia.activity.ui.arithmetic.single

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean.TopicBean
import com.belvatia.activity.data.model.SubjectArithmeticBean
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.utils.VibratorUtils
import io.reactivex.Observable

class ArithmeticSinglePresenter(private val context: Context?, private val view: ArithmeticView): ArithmeticPresenter {

    // 口算题目列表
    private var subjectData: SubjectArithmeticBean.Data? = null
    // 当前题目
    private var currentTopic: TopicBean? = null
    // 当前题目类型
    private var currentType = 0
    // 答对个数
    private var correctCount = 0
    // 答题数
    private var answeredCount = 0
    // 跳过的无效题目数
    private var cursor = 0
    // 得1星所需正确答案个数
    private var oneStarThreshold = 0
    // 得2星所需正确答案个数
    private var twoStarThreshold = 0
    // 得3星所需正确答案个数
    private var threeStarThreshold = 0
    // 当前题目是否已经答过
    private var answered = false
    // 连对题答数
    private var streak = 0
    // 初始计时时长
    private var timeLimit = 60
    // 答题日志
    private var logs = ArrayList<QLogBean>()
    /**
     * Topics in the order they were judged, passed to showResult; a topic judged again after a
     * refill is added again.
     */
    private val answeredTopics = ArrayList<TopicBean>()
    /**
     * Rebuilt by loadQuestionQueue as wrong topics, then shuffled unseen questions, then right
     * topics, and indexed by cursor + answeredCount modulo its size.
     */
    private val questionQueue = ArrayList<TopicBean>()
    /**
     * Both sets keep insertion order (mutableSetOf is a LinkedHashSet), so wrong topics re-enter
     * the queue in the order they were missed.
     */
    private val wrongTopics = mutableSetOf<TopicBean>()
    private val rightTopics = mutableSetOf<TopicBean>()

    /**
     * Handler() binds to the constructing thread's Looper, so nextTask runs on that thread.
     */
    private val handler = Handler()

    private val nextTask =  Runnable {
        goToNextQuestion()
    }

    override fun start() {
        if(view is ArithmeticSingleFragment) {
            // Only a fragment view carries arguments; when the data is missing the thresholds fall
            // back to 10, 20 and 30.
            val data = view.arguments?.getParcelable<SubjectArithmeticBean.Data>("subjectData")
            subjectData = data
            oneStarThreshold = data?.oneStar ?: 10
            twoStarThreshold = data?.twoStar ?: 20
            threeStarThreshold = data?.threeStar ?: 30
        }
    }

    override fun stop() {
        // Removing the pending runnable stops a just-judged answer from advancing the drill after
        // stop.
        handler.removeCallbacks(nextTask)
    }

    override fun applyTimeLimit() {
        view.setTimeLimit(timeLimit)
    }

    override fun onPageChanged(position: Int) {}

    override fun loadQuestions() {
        view.setTimeLimit(timeLimit)
        // Uses the default clean reload, so the sets are cleared and the first question is shown
        // once the queue is built.
        loadQuestionQueue {}
    }

    override fun onInputKey(key: String) {
        // The keypad's middle dot stands for the decimal point, so an answer such as 2.5 can
        // match.
        val inputKey = if (TextUtils.equals("·", key)) "." else key
        view.appendInput(inputKey)
        currentTopic?.let { topic ->
            if (view.getQuestionView().result.length == topic.ans.length) {
                // Judging fires when the typed length equals the answer length: for ans "12" the
                // second key triggers it, and any same-length input that differs is judged wrong
                // at once.
                val answer = view.getQuestionView().result
                checkAnswer(answer)
            }
        }
    }

    override fun onResultRequested() {
        // In debug mode this does nothing; results come only from goToNextQuestion once the queue
        // runs out.
        if(MmkvPreferences.isDebugMode) return
        view.showResult(answeredCount, correctCount, threeStarThreshold, logs, answeredTopics)
    }

    override fun reset() {
        // streak is not reset here, and the right and wrong sets are cleared only after the new
        // queue is built, so last round's wrong topics come first.
        cursor = 0
        answeredCount = 0
        correctCount = 0
        answeredTopics.clear()
        logs.clear()
        loadQuestionQueue {

        }
    }

    private fun setCurrentTopic(topic: TopicBean) {
        currentTopic = topic
        answered = false
        // The question is passed to showQuestion before the validity check, so an empty topic
        // reaches the view before it is skipped.
        normalizeOperators()
        checkCurrentTopic()
    }

    private fun onCorrectAnswer() {
        correctCount += 1
        streak += 1
        view.showCorrectFeedback()
        view.showStreak(streak)
        val cCount = correctCount
        // Equality tests mean each threshold fires once as correctCount rises one at a time, and
        // each branch shows a single star.
        if (cCount == oneStarThreshold) {
            view.showStarReward(1)
        } else if (cCount == twoStarThreshold) {
            view.showStarReward(1)
        } else if (cCount == threeStarThreshold) {
            view.showStarReward(1)
        }
        view.showCorrectCount(correctCount)
    }

    private fun onWrongAnswer() {
        streak = 0
        view.showWrongAnswer()
        // Without a context, neither the 200 ms vibration nor the on-screen streak reset happens.
        context?.let {
            VibratorUtils.vibrate(it, 200)
            view.showStreak(0)
        }
    }

    private fun checkAnswer(answer: String) {
        // 当前题目已经处理过
        if (answered) return
        // 计时结束后不再判题
        if (view.getTimerProgress().currentProgress <= 0) return
        val topic = currentTopic
        if (topic != null) {
            if (TextUtils.equals(answer, topic.ans)) {
                rightTopics.add(topic)
                recordLog(topic, true, answer)
                onCorrectAnswer()
            } else {
                wrongTopics.add(topic)
                recordLog(topic, false, answer)
                onWrongAnswer()
            }
            // answered blocks a second judgment during the 300 ms before nextTask runs, and
            // answeredCount rises before that runnable fires, so the next index already counts
            // this answer.
            answered = true
            answeredTopics.add(topic)
            handler.postDelayed(nextTask, 300)
            answeredCount += 1
        }
    }

    private fun recordLog(topicBean: TopicBean, isCorrect: Boolean, userAnswer: String?) {
        val log = QLogBean()
        log.qid = topicBean.id
        log.id = topicBean.uniqueId.toInt()
        // Scoring is all-or-nothing: 100 with status 1 for a match, 0 with status 0 otherwise.
        log.score = if (isCorrect) 100 else 0
        log.status = if (isCorrect) 1 else 0
        // When userAnswer is null, neither the given answer nor the expected answer is recorded.
        userAnswer?.let {
            log.userAnswer = it
            log.answer = topicBean.ans
        }
        logs.add(log)
    }

    // 判断类型
    private fun checkCurrentTopic() {
        currentTopic?.also {
            // Empty topics are skipped only while time remains; once the timer reaches zero they
            // stay current.
            if ((TextUtils.isEmpty(it.stem) || TextUtils.isEmpty(it.ans)) && view.getTimerProgress().currentProgress > 0) {
                goToNextQuestion()
            } else {
                // The type is pushed to the view only when it changes; currentType starts at 0, so
                // a first topic of type 0 sends nothing.
                if (currentType != it.type) {
                    view.showQuestionType(it.type)
                    currentType = it.type
                }
            }
        }
    }

    // 将特殊运算符转换成视觉效果好点的
    private fun normalizeOperators() {
        currentTopic?.let {
            // The expected answer is rewritten to × and ÷ as well, so typed input must use those
            // symbols to match.
            it.ans = it.ans.replace("*", "×").replace("!", "÷")
            view.showQuestion(it)
        }
    }

    private fun isValidTopic(topic: TopicBean?): Boolean {
        return when {
            TextUtils.isEmpty(topic?.stem) || TextUtils.isEmpty(topic?.ans) -> {
                // An invalid topic raises cursor, which moves the index in selectNextTopic one
                // step on.
                cursor++
                false
            }
            else -> true
        }
    }

    /**
     * When cleanWrongTopics is true the sets are cleared and the next question shown. When false,
     * onLoaded picks the topic and the sets are kept.
     */
    private fun loadQuestionQueue(cleanWrongTopics: Boolean? = true, onLoaded: () -> Unit) {

        fun merge(src: Iterable<TopicBean>, target: MutableList<TopicBean>) {
            for (topic in src) {
                // Topics are matched by uniqueId, so a reloaded copy of an already judged topic is
                // not queued twice.
                val wrongMatches = wrongTopics.filter { it.uniqueId == topic.uniqueId }
                val rightMatches = rightTopics.filter { it.uniqueId == topic.uniqueId }
                if (wrongMatches.isEmpty() && rightMatches.isEmpty()) {
                    target.add(topic)
                }
            }
        }

        val disposable = Observable.create<Boolean> { emitter ->
            questionQueue.clear()
            // Example: wrong {A}, right {B}, and questions shuffled to [D, A, C, B] give the queue
            // [A, D, C, B].
            questionQueue.addAll(wrongTopics)
            subjectData?.questions?.let { it.shuffled() }?.let {
                val unseenTopics = mutableListOf<TopicBean>()
                merge(it, unseenTopics)
                unseenTopics.forEach {
                    questionQueue.add(it)
                }
            }
            questionQueue.addAll(rightTopics)
            emitter.onNext(true)
            emitter.onComplete()
        }.applyUISchedulers()
            .subscribe({
                // onLoaded runs before the sets are cleared.
                onLoaded()
                if (cleanWrongTopics == true) {
                    rightTopics.clear()
                    wrongTopics.clear()
                    goToNextQuestion()
                }
            }, {
                it.printStackTrace()
                // On error a clean load still advances, using whatever questionQueue holds at that
                // point.
                if (cleanWrongTopics == true) {
                    goToNextQuestion()
                }
            })
        view.addDisposable(disposable)
    }

    private fun goToNextQuestion(): Boolean {
        if(isNullOrEmpty(questionQueue)) {
            return false
        }
        val totalSize = questionQueue.size
        // Outside debug mode, reaching exactly threeStarThreshold correct answers ends the round
        // with completion and results instead of a new topic.
        if(correctCount == threeStarThreshold && !MmkvPreferences.isDebugMode) {
            view.showCompletion()
            view.showResult(answeredCount, correctCount, threeStarThreshold, logs, answeredTopics)
        } else {
            // Example: cursor 1 + answeredCount 9 ≥ size 10 triggers a refill that keeps the sets;
            // selectNextTopic then wraps to index 10 % 10 = 0.
            if(cursor + answeredCount >= totalSize) {
                if(MmkvPreferences.isDebugMode) {
                    view.toast("提醒：全部口算已做完")
                    view.showResult(answeredCount, correctCount, threeStarThreshold, logs, answeredTopics)
                    return true
                }
                loadQuestionQueue(false) {
                    selectNextTopic()
                }
            } else {
                selectNextTopic()
            }
        }
        return true
    }

    // 切换下一题
    private fun selectNextTopic() {
        val countSize = questionQueue.size
        var topic: TopicBean
        do {
            // The divisor guard avoids taking a modulo of zero, and the loop stops at the first
            // topic that has both a stem and an answer.
            topic = questionQueue[(cursor + answeredCount) % if(countSize == 0) 1 else countSize]
        } while (!isValidTopic(topic))
        setCurrentTopic(topic)
    }

}
