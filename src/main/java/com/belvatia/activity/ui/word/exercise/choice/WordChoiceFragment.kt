/*
 * Runs a single word multiple-choice exercise page, with WordChoicePresenter driving it through
 * the WordChoiceView callbacks. The presenter loads the question and then calls showChoices, and
 * it reports audio and collect state through the show and hide methods. An answer arrives from
 * ExerciseChoicePanel in onAnswered, which tells the presenter, unlocks the next button and hands
 * feedback to the parent BaseWordExerciseFragment. The presenter only exists after onViewCreated,
 * so a RecordView passed in earlier is kept and handed over once the presenter is built.
 */
package com.belvatia.activity.ui.word.exercise.choice

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.toast
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.ResultHost
import com.belvatia.activity.ui.word.WordCollectHost
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import com.belvatia.activity.ui.word.view.WordChoiceQuestion
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.ScrollUtils
import com.belvatia.activity.widget.ObservableScrollView
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.exercisechoice.ExerciseChoicePanel

class WordChoiceFragment: BaseFragment(), WordChoiceView, ResultHost, ExerciseChoicePanel.AnswerCallback {

    companion object {

        /**
         * The question and last flag travel in the fragment arguments under the keys "question"
         * and "last", so they are kept if the fragment is re-created.
         */
        fun newInstance(question: CourseWordBean.Question, last: Boolean): WordChoiceFragment {
            val fragment = WordChoiceFragment()
            val bundle = Bundle().apply {
                putParcelable("question", question)
                putBoolean("last", last)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until onViewCreated. Every use goes through ?., so calls that come before the
     * view exists do nothing.
     */
    private var presenter: WordChoicePresenterApi? = null
    private var callback: RecordView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The scroll view lives in the hosting activity's layout, not in this fragment's
        (activity as? BaseActivity)?.let { ScrollUtils.attachScrollListener(it.getShadow(), it.findViewById<ObservableScrollView>(R.id.sv_root_word_choice)) }
        requireView().findViewById<LinearLayout>(R.id.collectLl).setOnClickListener {
            presenter?.toggleCollect()
        }
        // While the next button is disabled, a tap only shows a toast. The button is enabled only
        // by enableNextButton after an answer.
        requireView().findViewById<XXBButton>(R.id.sb_next).setDisableClickListener {
            context?.toast("请完成答题哦～")
        }
        requireView().findViewById<XXBButton>(R.id.sb_next).setOnClickListener { (parentFragment as? BaseWordExerciseFragment)?.toNext() }
        // The presenter is started here, so any presenter-driven view callbacks come after the
        // view is inflated.
        presenter = WordChoicePresenter(context, this).also { it.start() }
        callback?.let { presenter?.setCallback(it) }
    }

    override fun onCollectSuccess() {
        ((activity as? BaseActivity))?.judgeQuestionCollectAlertVisibility()
    }

    private fun enableNextButton() {
        // The enable flag is set inside post, so the change runs later from the view's message
        // queue rather than during the answer callback.
        requireView().findViewById<XXBButton>(R.id.sb_next)?.post{ requireView().findViewById<XXBButton>(R.id.sb_next)?.enable = true }
    }

    /**
     * Stops the presenter and detaches the button, panel and audio listeners, so they no longer
     * call into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        requireView().findViewById<TextView>(R.id.sb_next)?.setOnClickListener(null)
        requireView().findViewById<XXBButton>(R.id.sb_next)?.setDisableClickListener(null)
        requireView().findViewById<ExerciseChoicePanel>(R.id.ecp_choice).release()
        requireView().findViewById<WordChoiceQuestion>(R.id.wcq_question).button?.setOnClickListener(null)
    }

    override fun provideLayout(): Int = R.layout.fragment_word_choice

    /**
     * Choices are reloaded when the page first becomes visible rather than when the view is
     * created.
     */
    override fun onFirstAppear() {
        presenter?.reloadChoices()
    }

    /**
     * Pauses any playing phonetic audio when the page is hidden.
     */
    override fun onInvisible() {
        super.onInvisible()
        presenter?.pauseAudio()
    }

    override fun showChoices(questionInfo: CourseWordBean.Question , choices: NewQuestionListBean.Question) {
        requireView().findViewById<WordChoiceQuestion>(R.id.wcq_question)
            .bindType(questionInfo.type)
            .bindWord(questionInfo.word)
        requireView().findViewById<ExerciseChoicePanel>(R.id.ecp_choice).setQuestion(choices, this)
        requireView().findViewById<WordChoiceQuestion>(R.id.wcq_question).button?.setOnClickListener { presenter?.playPhoneticAudio() }
        // A null word id here updates only the collect icon and does not notify the parent collect
        // host.
        if (questionInfo.word.collected == true) {
            showCollected(null)
        } else {
            showUncollected(null)
        }
    }

    override fun showActionLabel(label: String) {
        requireView().findViewById<XXBButton>(R.id.sb_next).setText(label)
    }

    override fun showNoAudio() {
        requireView().findViewById<WordChoiceQuestion>(R.id.wcq_question).showNoAudio()
    }

    override fun showPlayLoading() {
        requireView().findViewById<WordChoiceQuestion>(R.id.wcq_question).showLoading()
    }

    override fun hidePlayIndicator() {
        requireView().findViewById<WordChoiceQuestion>(R.id.wcq_question).hidePlayIndicator()
    }

    /**
     * If the presenter already exists, it gets the callback now; otherwise onViewCreated passes it
     * on later.
     */
    override fun setListener(callback: RecordView) {
        this.callback = callback
        presenter?.setCallback(callback)
    }

    /**
     * The order is: the presenter records the choice, next is unlocked, then the parent shows the
     * image (only when the answer is correct), plays the correct or wrong sound and receives the
     * result.
     */
    override fun onAnswered(answerStr: String, correct: Boolean) {
        this.presenter?.onOptionSelected(answerStr, correct)
        enableNextButton()
        (parentFragment as? BaseWordExerciseFragment)?.run {
            if (correct) {
                showAnswerImage(R.mipmap.study_mipmap_0332)
            }
            playSound(if (correct) OperatorSoundUtils.correctSoundId else OperatorSoundUtils.wrongSoundId )
            onAnswerResult(correct)
        }
    }

    override fun baseMode(): Boolean {
        return false
    }

    /**
     * With a non-null id, the parent is told through WordCollectHost. With null, only the icon
     * changes.
     */
    override fun showUncollected(wordId: Long?) {
        requireView().findViewById<ImageView>(R.id.collectIv).setImageResource(R.mipmap.study_mipmap_0231)
        wordId?.let { (parentFragment as? WordCollectHost)?.onWordUncollected(it) }
    }

    /**
     * Same as showUncollected, but with the collected icon and onWordCollected.
     */
    override fun showCollected(wordId: Long?) {
        requireView().findViewById<ImageView>(R.id.collectIv).setImageResource(R.mipmap.study_mipmap_0230)
        wordId?.let { (parentFragment as? WordCollectHost)?.onWordCollected(it) }
    }
}
