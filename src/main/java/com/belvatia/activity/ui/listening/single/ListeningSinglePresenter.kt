/*
 * Runs one page of single-choice listening questions. start reads the question list and flags from
 * the fragment arguments, then each nextQuestion advances currentIndex and shows that question.
 * onAnswer records each result in logs and updates correctCount and streak; showScore later turns
 * the logs into a percentage for the PageView callback. showReview replays the list from the start
 * in a read-only mode that shows each logged answer. Stem audio plays through the shared
 * RxExoAudio singleton, and collect toggles go through WrongNoteRepository.
 */
package com.belvatia.activity.ui.listening.single

import android.content.Context
import android.text.TextUtils
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.Main
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.PageView
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

class ListeningSinglePresenter(private val context: Context?, private val view: ListeningSingleView) : ListeningSinglePresenterApi {

    private var currentQuestion: NewQuestionListBean.Question? = null
    private var callback: PageView? = null
    /**
     * -1 means no question is shown yet; nextQuestion increments before reading, so its first call
     * shows index 0.
     */
    private var currentIndex = -1
    /**
     * Filled through QLogBean.addOrUpdate, read back by qid during review and counted by
     * showScore.
     */
    private val logs = ArrayList<QLogBean>()
    private var correctCount = 0
    /**
     * Set by showReview; while true, onAnswer only displays answers and nextQuestion attaches the
     * stored log. Nothing here sets it back to false.
     */
    private var isReviewing = false
    /**
     * Consecutive correct answers; a wrong answer or a skip resets it to 0.
     */
    private var streak = 0
    /**
     * Taken from the "from" argument, default 1; it chooses the label on the final button.
     */
    private var from = 1
    private var questions: List<NewQuestionListBean.Question>? = null
    private var currentLog: QLogBean? = null
    /**
     * When false, the last question keeps the ordinary next-question label.
     */
    private var lastPage = true

    override fun playStem() {
        // Returns without touching the view when the current question has no stem audio.
        val audio = currentQuestion?.stemAudio ?: return
        view.showAudioPlaying()
        val disposable = RxExoAudio.singleton
            .play(PlayConfig.fromUrl(audio))
            .subscribe({}, {
                view.onFinished()
            }) {
                view.onFinished()
            }
        view.addDisposable(disposable)
    }

    override fun onNextClick() {
        nextQuestion()
    }

    override fun start() {
        // Arguments are read only when the view is the fragment; otherwise the earlier values
        // stay.
        if (view is ListeningSingleFragment) {
            val args = view.arguments
            from = args?.getInt("from", 1) ?: 1
            questions = args?.getParcelableArrayList("questions")
            lastPage = args?.getBoolean("last_page", true) ?: true
            currentIndex = -1
        }
    }

    override fun stop() {
        RxExoAudio.singleton.stopAndClearListeners()
    }

    override fun pauseAudio() {
        RxExoAudio.singleton.stopPlayback()
    }

    override fun showScore() {
        view.showLoading()
        val disposable = Observable.just(true)
            .subscribeOn(Schedulers.io())
            .flatMap {
                var score = 0
                var sum = 0
                // The score counts logs with status 1, not correctCount, which is passed
                // separately. With 7 such logs and 9 questions, 700/9 = 77.8 rounds to 78.
                logs.forEach {
                    if (it.status == 1) {
                        sum++
                    }
                }
                questions?.let {
                    // With an empty list and no correct logs, 0/0 is NaN, which Math.round turns
                    // into 0.
                    score = Math.round(sum * 100f / it.size)
                }
                Observable.just(score)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ score ->
                view.hideLoading()
                MobclickAgent.onEvent(context, "Q_E_ClickShowScore")
                callback?.showResult(score, questions?.size ?: 0, correctCount, logs)
            }, {
                view.hideLoading()
            })
        view.addDisposable(disposable)
    }

    private fun createLog(): QLogBean {
        return currentQuestion?.let {
            // Without a choice answer the log falls back to "A"
            val answer = (it.choiceAnswer ?: 'A'.toInt() + 1) - 1
            val userAnswer = answer.toChar().toString()
            QLogBean(stripParagraphTags(userAnswer), it.qid, it.id.toInt(), 2, "")
        } ?: QLogBean("", 0, 0, 2, "")
    }

    override fun skipQuestion() {
        // A skip breaks the streak but leaves correctCount and logs unchanged.
        streak = 0
        nextQuestion()
    }

    fun nextQuestion() {
        // The index moves first; reaching questions.size ends the page with onFinished and the
        // score.
        currentIndex++
        questions?.let { questions ->
            if (currentIndex >= questions.size) {
                view.onFinished()
                showScore()
                return
            }
            val question = questions[currentIndex]
            currentQuestion = question
            currentLog = if (isReviewing) {
                // Review reads the log recorded for the question at this position.
                getLogAt(currentIndex)
            } else {
                null
            }
            callback?.updateCount(currentIndex, questions.size)
            view.showQuestion(question, currentLog)
            // Only the last question of the last page gets the final label: the score label when
            // from is 1, the finish label otherwise.
            if (lastPage && currentIndex == questions.size - 1) {
                view.setNextButtonText(if (from == 1) "查看得分" else "完成")
            } else {
                view.setNextButtonText("下一题")
            }
        }
    }

    override fun onClickCollect() {
        val countQuestion = currentQuestion ?: return
        if (countQuestion.collected) {//取消收藏
            (view as BaseFragment).Main().launch {
                view.showLoading()
                val removeCollect = WrongNoteRepository.instance.removeCollectQuestion(countQuestion.qid,countQuestion.questionType,true)
                if (removeCollect.isSuccess()){
                    if (removeCollect.value != null){
                        countQuestion.collected = false
                        view.showUncollected()
                    }
                }
                view.hideLoading()
           }
        } else {//收藏
            view.showLoading()
             // Both callbacks hide loading; only the success callback sets the flag and shows the
             // collected state.
             WrongNoteRepository.instance.collectQuestion(view as BaseFragment,countQuestion.qid,countQuestion.questionType,countQuestion.recordType,countQuestion.id,{
                    countQuestion.collected = true
                    view.showCollected()
                    view.hideLoading()
                    view.showCollectSuccess()
                },{
                    view.hideLoading()
               }
           )
        }
    }

    override fun showReview() {
        // Restarting from -1 makes nextQuestion show the first question with its stored log.
        isReviewing = true
        currentIndex = -1
        nextQuestion()
    }

    override fun setCallback(callback: PageView) {
        this.callback = callback
    }

    private fun getLogAt(index: Int): QLogBean? {
        // Null when no log was recorded for the question at index.
        val qid = questions?.getOrNull(index)?.qid ?: return null
        // Takes the first log whose qid matches, so the order of answers does not matter.
        return logs.find { it.qid == qid }
    }

    private fun stripParagraphTags(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        // Removes every <p> and </p>; for example "<p>B</p>" becomes "B".
        return str.replace("<p>".toRegex(), "").replace("</p>".toRegex(), "")
    }

    override fun onAnswer(option: String, correct: Boolean) {
        val list = questions ?: return
        // Needs currentIndex inside the list, so nextQuestion must have shown a question first.
        view.showAnswer(list[currentIndex], option, if (correct) 1 else 0)
        if (isReviewing) {
            return
        }

        if (correct) {
            ++correctCount
            ++streak
        } else {
            streak = 0
        }
        view.showStreak(streak)
        // A new log is built only when none is attached; its fields are then overwritten with this
        // answer.
        if (currentLog == null) {
            currentLog = createLog()
        }
        currentLog?.apply {
            userAnswer = option
            status = if (correct) 1 else 0
            score = if (correct) 100 else 0
            QLogBean.addOrUpdate(logs, this)
            // The page callback learns whether this qid, or 0 without a question, was answered
            // correctly.
            callback?.setEnabledAt(currentQuestion?.qid ?: 0, correct)
        }
    }
}
