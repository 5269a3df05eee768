/*
 * Drives the PK waiting screen by filling in the user's details, starting a one-second countdown
 * and fetching questions and an opponent in a coroutine. The match counts as found after a random
 * 1 to 3 ticks. The later of that moment and the end of the data load shows the opponent, or a
 * failure toast. Two seconds later it opens the stage screen and finishes the view. stop() removes
 * pending ticks and the pending navigation.
 */
package com.belvatia.activity.ui.pk.wait

import android.content.Context
import android.os.Handler
import android.os.Message
import com.belvatia.activity.AppLike
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.http.repository.PkRepository
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.pk.stage.PkStageActivity
import com.belvatia.activity.utils.GradeUtils
import java.lang.ref.WeakReference
import java.util.Random
import kotlinx.coroutines.launch

class PkWaitPresenter(private val context: Context?, private val view: PkWaitView) : PkWaitPresenterContract {

    private var book: PkHomeBean.PkBook? = null

    /**
     * Ticks before the match counts as found: nextInt(3) gives 0 to 2, so the limit is 1, 2 or 3.
     */
    private val countdownLimit = Random().nextInt(3) + 1

    private var matchFound = false

    /**
     * Set only after both requests finish, and onMatchFound shows nothing until then.
     */
    private var dataLoaded = false

    private var opponent: PkOpponentInfoBean.Data? = null

    private var grade = AppLike.instance.grade

    private var questions: List<PkQuestion>? = null

    private var limitTime = 15

    private val countdownHandler = CountdownHandler(countdownLimit, this)

    private var launchRunnable: Runnable? = null

    private val handler = Handler()

    override fun start() {
        (view as? PkWaitActivity)?.let {
            grade = it.intent.getIntExtra("grade", AppLike.instance.grade)
            book = it.intent.getParcelableExtra("book")
            view.showBookName(book?.bookName ?: "")
        }
        view.showUserPortrait(AppLike.instance.avatar.orEmpty())
        view.showUserNickname(AppLike.instance.userName.orEmpty())
        view.showGradeName(GradeUtils.getDisplayGradeName(grade) ?: "一年级")
        view.showUserRegion(AppLike.instance.location ?: "未知")
        countdownHandler.sendEmptyMessageDelayed(1, 1000L)
        requestOpponentInfo()
    }

    override fun stop() {
        countdownHandler.removeMessages(1)
        handler.removeCallbacks(launchRunnable)
    }

    private fun showOpponentInfo() {
        // With no opponent, a toast replaces the details but navigation is still scheduled, so the
        // screen always closes.
        opponent?.let {
            view.showOpponentPortrait(it.portrait)
            view.showOpponentNickname(it.nickname)
            view.showOpponentGrade(GradeUtils.getDisplayGradeName(it.grade).orEmpty())
            view.showOpponentRegion(it.province + " " + it.city)
            scheduleNavigation()
        } ?: run {
            view.toast("寻找对手失败")
            scheduleNavigation()
        }
    }

    /**
     * If the data has not arrived yet, the load shows the opponent itself when it completes.
     */
    private fun onMatchFound() {
        matchFound = true
        if (dataLoaded) {
            showOpponentInfo()
        }
    }

    private fun requestOpponentInfo() {
        (view as BaseActivity).Main().launch {
            // The questions request runs first, with book id 0 when no book was passed.
            val questionsResource = PkRepository.getInstance().getPkQuestions(book?.bookId ?: 0)
            questionsResource.value?.data?.let { data ->
                data.questions.forEach {
                    it.answer = it.answer.replace("<p>", "").replace("</p>", "")
                }
                questions = data.questions
                limitTime = data.limitTime
            }
            val opponentResource = PkRepository.getInstance().getPkOpponentInfo(grade)
            opponentResource.value?.data?.let {
                opponent = it
            }
            // Both branches show the opponent only if the countdown already ended; otherwise
            // onMatchFound does it later.
            if (questionsResource.value != null && opponentResource.value != null) {
                if (matchFound) {
                    showOpponentInfo()
                }
            } else if (matchFound) {
                showOpponentInfo()
            }
            // Assigned last, so onMatchFound shows the opponent only after the fields above are
            // set.
            dataLoaded = true
        }
    }

    private fun scheduleNavigation() {
        launchRunnable = Runnable {
            // The stage screen opens only when book, questions and opponent are all present, while
            // the waiting view closes in every case.
            if (book != null && questions != null) {
                opponent?.let {
                    PkStageActivity.start(context, it.grade, limitTime, it, book!!, questions!!)
                }
            }
            view.finish()
        }
        handler.postDelayed(launchRunnable, 2000L)
    }

    /**
     * Ticks once per second and reports a found match once [limit] ticks have passed.
     */
    class CountdownHandler(private val limit: Int, holder: PkWaitPresenter) : Handler() {
        private var elapsed = 0
        /**
         * Held weakly so queued tick messages do not keep the presenter reachable.
         */
        private val holder = WeakReference(holder)

        override fun handleMessage(msg: Message?) {
            msg?.let {
                if (it.what == 1) {
                    elapsed++
                    holder.get()?.run {
                        view.updateCountdown(elapsed)
                    }
                    // With limit 2, ticks at one and two seconds make elapsed 1 and then 2, so
                    // onMatchFound runs on the second tick. Ticking continues until stop() removes
                    // message 1.
                    if (elapsed == limit) {
                        holder.get()?.run { onMatchFound() }
                    }
                    sendEmptyMessageDelayed(1, 1000L)
                }
            }
        }
    }
}
