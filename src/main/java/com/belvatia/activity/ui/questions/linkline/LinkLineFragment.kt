/*
 * Hosts one line-matching question. The fragment owns the views and sends user events to a
 * LinkLinePresenter, which calls back through LinkLineViewContract to fill them. The presenter is
 * created in onViewCreated. onFirstAppear then asks it to restore any saved answer, and
 * onDestroyView stops it and releases the question text. Finished pairs go to the presenter, which
 * outside exam mode rebuilds the item below the matcher through setupChoices.
 */
package com.belvatia.activity.ui.questions.linkline

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.widget.ObservableScrollView
import com.belvatia.activity.widget.linklineview.ItemModelPair
import com.belvatia.activity.widget.linklineview.LinkLineView
import com.belvatia.activity.widget.linklineview.PairsListener
import com.belvatia.activity.widget.question.QuestionItemFactory
import com.belvatia.activity.widget.richtext.RichTextView

class LinkLineFragment : BaseQuestionFragment(), LinkLineViewContract {

    companion object {
        /**
         * Packs the question, its log and the last-question flag into arguments. Mode is stored
         * only when non-null, so a null mode leaves the "mode" key absent rather than storing a
         * default.
         */
        fun newInstance(question: NewQuestionListBean.Question,
                        qLog: QLogBean?, last: Boolean, mode: Int?): LinkLineFragment {
            val fragment = LinkLineFragment()
            val arguments = Bundle()
            arguments.putParcelable("question", question)
            arguments.putParcelable("log", qLog)
            arguments.putBoolean("last", last)
            mode?.let { arguments.putInt("mode", it) }
            fragment.arguments = arguments
            return fragment
        }
    }
    private var presenter: LinkLinePresenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_link_line
    }

    /**
     * Returns null while no view exists, for example after onDestroyView.
     */
    override fun getScrollView(): ObservableScrollView? {
        return view?.findViewById(R.id.course_scroll_view_link_line)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every later presenter call goes through this null-safe reference, so onFirstAppear or
        // onInvisible before this line do nothing.
        presenter = LinkLinePresenterImpl(context, this)
        presenter?.start()
    }

    override fun onInvisible() {
        super.onInvisible()
        presenter?.pause()
    }

    override fun onFirstAppear() {
        presenter?.restoreAnswer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        view?.findViewById<RichTextView>(R.id.rtv_question)?.let {
            it.release()
        }
    }

    override fun playRichText() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.let {
            it.startAudioAnimation()
        }
    }

    override fun stopRichText() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.let {
            it.clickAudio()
        }
    }

    override fun pauseRichText() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.let {
            it.stopAudioAnimation()
        }
    }

    override fun setupQuestion(question: NewQuestionListBean.Question, isLast: Boolean, qLog: QLogBean?) {
        view!!.findViewById<RichTextView>(R.id.rtv_question).let {
            // The audio flag is true only for a non-empty stemAudio: null or "" both give length 0
            // and so false.
            it.setText(question.stem, (question.stemAudio?.length?:0)>0, true)
            it.setAudioClickListener(View.OnClickListener { presenter?.onClickQuestionAudio() })
        }
        question.linkLineList?.let {
            // The matcher gets half the list size as its count, so 8 entries give 4. Each
            // completed matching is submitted to the presenter, and only then is the page state
            // reset through onPageReset.
            view!!.findViewById<LinkLineView>(R.id.link_line_view).let { linkLineView ->
                linkLineView.setData(it, it.size / 2, false)
                linkLineView.setOnCompleteListener(object : PairsListener {
                    override fun onPairsChanged(correct: Boolean, itemModelPairList: MutableList<ItemModelPair>) {
                        presenter?.submitAnswers(correct, itemModelPairList)
                        onPageReset()
                    }
                })
            }
        }
        // Runs after both the stem and the matcher are filled, so the content is shown only once
        // populated.
        bindQuestion(question)
        clearAnswerState()
        onContentReady()
        showContent()
    }

    override fun applyMode(mode: Int) {
        view!!.findViewById<LinkLineView>(R.id.link_line_view).setMode(mode)
    }

    override fun restoreAnswer(question: NewQuestionListBean.Question, qLog: QLogBean, userAnswers: List<ItemModelPair>, isLast: Boolean) {
        // Resets page state before loading the saved pairs, using the same half-size count as
        // setupQuestion.
        onPageReset()
        question.linkLineList?.let {
            view!!.findViewById<LinkLineView>(R.id.link_line_view).setData(it, userAnswers as MutableList<ItemModelPair>, it.size / 2)
        }
    }

    override fun setupChoices(question: NewQuestionListBean.Question, optionList: List<ItemModelPair>?, mode: Int) {
        // Removes the previous item first. The presenter calls setupChoices after every non-exam
        // submission, so without this the container would gain one item per answer.
        questionItem?.let {
            view!!.findViewById<LinearLayout>(R.id.ll_question_container).removeView(it.view)
        }
        // The last argument is true for any mode other than 1. The presenter passes the saved log
        // status, or 1 for correct and 0 for wrong after a submission.
        questionItem = QuestionItemFactory.createLinkLineItem(
                view?.findViewById(R.id.ll_question_container)!!
                , question
                , mode
                , View.OnClickListener {
            presenter?.onClickAnalysisAudio()
        }
                , mode != 1)
        view!!.findViewById<LinearLayout>(R.id.ll_question_container).addView(questionItem!!.view)
    }

    override fun notifyParent() {
        parent?.onNextPage()
    }

    override fun showDebugId(debugId: String) {
        view!!.findViewById<TextView>(R.id.debug_id).let {
            it.text = debugId
        }
        view!!.findViewById<TextView>(R.id.debug_id).let {
            it.visibility = View.VISIBLE
        }
    }
}
