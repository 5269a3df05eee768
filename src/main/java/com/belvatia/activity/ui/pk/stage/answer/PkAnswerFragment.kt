/*
 * Runs the answering phase of a PK round. A PkAnswerPresenter drives it through the PkAnswerView
 * callbacks, while each question appears in a child PkQuestionFragment that reports back through
 * PkAnswerListener and is reached through questionFragment. A Handler posts timeUpRunnable to move
 * to the next question, either at once after the countdown or one second after a question ends.
 * Final counts come back through showRecordResult and are forwarded to the host PkStageActivity.
 * The presenter is created in onViewCreated and stopped in onDestroyView, where any pending
 * time-up post is also removed.
 */
package com.belvatia.activity.ui.pk.stage.answer

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.pk.stage.PkStageActivity
import com.belvatia.activity.ui.pk.stage.single.PkQuestionCallback
import com.belvatia.activity.ui.pk.stage.single.PkQuestionFragment
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.PkAnswerLayout
import com.belvatia.activity.widget.PkAnswerProgressView
import com.belvatia.activity.widget.dialog.EmptyHintCardDialog
import com.belvatia.activity.widget.dialog.UseHintCardDialog

class PkAnswerFragment : BaseFragment(), PkAnswerView, PkAnswerListener {

    companion object {

        fun newInstance(
            limitTime: Int, questions: List<PkQuestion>, opponent: PkOpponentInfoBean.Data, bookId: Int
        ): PkAnswerFragment {
            val fragment =
                PkAnswerFragment()
            val args = Bundle()
            args.putInt("limitTime", limitTime)
            args.putParcelableArrayList("questions", questions as ArrayList<PkQuestion>)
            args.putParcelable("opponent", opponent)
            args.putInt("bookId", bookId)
            fragment.arguments = args
            return fragment
        }

    }

    private var presenter: PkAnswerPresenterContract? = null

    /**
     * Set in onAttachFragment to the most recently attached child that implements
     * PkQuestionCallback. Because each showQuestion replaces the child, this tracks the current
     * question page, and it becomes null if a child lacks the interface.
     */
    private var questionFragment: PkQuestionCallback? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_pk_answer
    }

    override fun baseMode(): Boolean {
        return false
    }

    /**
     * Handler() with no argument uses the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()

    /**
     * Kept as a single instance so removeCallbacks in onDestroyView can cancel a pending post.
     */
    private val timeUpRunnable = Runnable {
        presenter?.nextQuestion()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        questionFragment = childFragment as? PkQuestionCallback
    }

    override fun showQuestion(question: PkQuestion) {
        val fragment =
            PkQuestionFragment.newInstance(question)
        // R.id.container here refers to this fragment's own layout, not the activity's container,
        // so each question replaces only the previous one.
        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.pk_question_enter, R.anim.pk_question_exit)
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    override fun updateCountdown(seconds: Int) {
        // Looking up through view? ignores ticks after the view is gone. For example, 7 shows as
        // 7s.
        view?.findViewById<TextView?>(R.id.timeTv)?.text = "${seconds}s"
    }

    override fun showAnswerFeedback() {
        // Unlike the nullable lookups around it, requireView throws if this is called after the
        // view has been destroyed.
        requireView().findViewById<PkAnswerProgressView>(R.id.selfAnswers).refresh()
    }

    override fun addRobotResult() {
        view?.findViewById<PkAnswerProgressView?>(R.id.opponentAnswers)?.refresh()
    }

    // The opponent's answer is handed to the question page, which marks it and, once the user has
    // chosen too, moves on.
    override fun showRobotAnswer(answer: String?, correct: Boolean) {
        selectAnswer(answer, correct)
    }

    override fun onHintCardUsed() {
        questionFragment?.revealAnswer()
    }

    override fun updateHintCardCount(count: Int) {
        context?.let {
            val message = "${count}张\n提示卡"
            val startColor = ContextCompat.getColor(it, R.color.completion_text_done)
            val ss = SpannableString(message)
            // Only the number is colored. For count 12, the message starts with "12", and the span
            // from 0 to 2 covers exactly those two characters.
            ss.setSpan(ForegroundColorSpan(startColor), 0, count.toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.hintCardTv).text = ss
        }
    }

    override fun showHintCardDialog(count: Int) {
        context?.let {
            UseHintCardDialog(it)
                .apply {
                    setCount(count)
                    setConfirmListener(View.OnClickListener {
                        // Confirming hands the request to the presenter; the dialog itself changes
                        // no count.
                        presenter?.useHintCard()
                    })
                }
                .show()
        }
    }

    override fun showNoHintCardTip() {
        context?.let { EmptyHintCardDialog(it).show() }
    }

    override fun setOpponentPortrait(avatar: String) {
        // The default avatar mipmap is shown until the image loads, or if it fails to load.
        XXBImageLoader.instance
            .displayCircleImage(context, avatar, requireView().findViewById(R.id.opponentAvatarIv), R.mipmap.mine_avatar_default)
    }

    override fun setOpponentNickname(name: String) {
        requireView().findViewById<TextView>(R.id.opponentNameTv).text = name
    }

    override fun setOpponentLocation(city: String) {
        requireView().findViewById<TextView>(R.id.opponentCityTv).text = city
    }

    override fun showRobotResults(answers: MutableList<Int>) {
        view?.findViewById<PkAnswerProgressView?>(R.id.opponentAnswers)?.answered = answers
    }

    override fun setSelfPortrait(avatar: String) {
        XXBImageLoader.instance
            .displayCircleImage(context, avatar, requireView().findViewById(R.id.selfAvatarIv), R.mipmap.mine_avatar_default)
    }

    override fun setSelfNickname(name: String) {
        requireView().findViewById<TextView>(R.id.selfNameTv).text = name
    }

    override fun setSelfGrade(city: String) {
        requireView().findViewById<TextView>(R.id.selfCityTv).text = city
    }

    override fun showAnswerResults(answers: MutableList<Int>) {
        view?.findViewById<PkAnswerProgressView?>(R.id.selfAnswers)?.answered = answers
    }

    override fun showTimeUp() {
        // When time runs out, the current question page clears its choices.
        questionFragment?.clearChoices()
    }

    /**
     * Called by the question page once the player has chosen; the auto flag is passed through to
     * the presenter unchanged.
     */
    override fun recordAnswer(answer: String?, isAuto: Boolean) {
        Log.d("PkRobot", "自己选择完毕")
        presenter?.recordAnswer(answer, isAuto)
    }

    /**
     * The question page has both the choice and its submission: the next question follows.
     */
    override fun onTimeUp() {
        scheduleNextQuestion()
    }

    fun selectAnswer(answer: String?, isAuto: Boolean) {
        questionFragment?.submitAnswer(answer, isAuto)
    }

    /**
     * The default one-second delay is used between questions, while the activity passes 0 after
     * the countdown. Each call posts the same runnable.
     */
    fun scheduleTimeUp(delay: Long = 1000) {
        handler.postDelayed(timeUpRunnable, delay)
    }

    fun scheduleNextQuestion() {
        scheduleTimeUp()
    }

    /**
     * Reached from the activity's exit dialog; ending the round is left to the presenter.
     */
    fun confirmExit() {
        presenter?.onRoundEnd()
    }

    /**
     * Called by the activity when the connection is lost; it only pauses the presenter.
     */
    fun requestResult() {
        presenter?.onPause()
    }

    /**
     * The presenter's final counts are handed to the host. The cast requires this fragment to live
     * in a PkStageActivity.
     */
    override fun showRecordResult(
        correctCount: Int, wrongCount: Int, usedTime: Int,
        robotCorrectCount: Int, robotWrongCount: Int, robotUsedTime: Int
    ) {
        (activity as PkStageActivity).submitAnswer(
            correctCount,
            wrongCount,
            usedTime,
            robotCorrectCount,
            robotWrongCount,
            robotUsedTime
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the presenter and removing the pending runnable keeps nextQuestion from running
        // after the view is gone.
        presenter?.stop()
        handler.removeCallbacks(timeUpRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Paired with start(14) in onResume, so SyncTimeHelper runs only while this fragment is
        // resumed.
        SyncTimeHelper.singleton.stop(14)
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(14)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The hint card area is visible only when ConfigStore.isSharePkMiniProgram() is true; it
        // is still made the drag child either way.
        if (ConfigStore.isSharePkMiniProgram()) {
            requireView().findViewById<ViewGroup>(R.id.hintCardCl).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ViewGroup>(R.id.hintCardCl).visibility = View.GONE
        }
        requireView().findViewById<PkAnswerLayout>(R.id.rootCl).dragChild = requireView().findViewById<ConstraintLayout>(R.id.hintCardCl)
        // Created only once the view exists, because most of the view methods it may call find
        // their views through requireView, which throws before then.
        presenter = PkAnswerPresenter(context, this)
        presenter?.start()
        requireView().findViewById<ConstraintLayout>(R.id.hintCardCl).setOnClickListener {
            presenter?.onHintClick()
        }
    }

}
