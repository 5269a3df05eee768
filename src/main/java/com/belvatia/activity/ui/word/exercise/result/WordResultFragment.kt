/*
 * Shows the summary after a word exercise as a fragment. newInstance packs the counts and wrong
 * words into arguments. onViewCreated creates the presenter, and its start() reads those
 * arguments. onFirstAppear later asks it to fill the views. The screen closes in one of two ways:
 * with RESULT_OK and a bundle of wrong words for more practice, or with RESULT_CANCELED and an
 * empty bundle from the close button or back key. Both then pop the fragment.
 */
package com.belvatia.activity.ui.word.exercise.result

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.fragment_word_result.*

import me.yokeyword.fragmentation.anim.FragmentAnimator

class WordResultFragment: BaseFragment(), WordResultContract.View {

    private var presenter: WordResultContract.Presenter? = null

    companion object {
        /**
         * The argument keys must match the ones read in WordResultPresenter.start, or the
         * presenter falls back to its defaults.
         */
        fun newInstance(score: Int, total: Int, right: Int, wrongWords: ArrayList<ReciteWord>): WordResultFragment {
            val fragment = WordResultFragment()
            val args = Bundle()
            args.putInt("score", score)
            args.putInt("total", total)
            args.putInt("right", right)
            args.putParcelableArrayList("wrongWords", wrongWords)
            fragment.arguments = args
            return fragment
        }
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_word_result
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with cancelFullScreen in onDestroyView, so the full-screen mode lasts only while
        // this view exists.
        fullScreen()
        rl_result.setShareButtonVisible(false)
        // The lambda reads presenter only when clicked, so the presenter can be assigned on the
        // next line.
        iv_close.setOnClickListener { presenter?.popToMain() }
        presenter = WordResultPresenter(context, this)
        // start() must run before inflated(), because inflated() uses the counts that start()
        // copies from the arguments.
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelFullScreen()
    }

    override fun setStar(star: Int) {
        // The star is set on the result view after a 200 ms delay instead of right away.
        rl_result.postDelayed({ rl_result.setStar(star) }, 200)
    }

    override fun setTotal(total: String) {
        tv_total.text = total
    }

    override fun setReport(reportSpan: SpannableString) {
        tv_right.text = reportSpan
    }

    override fun showWrongWords(words: List<String>) {
        // Each wrong word gets its own TextView, inflated from the item layout into the flow
        // layout.
        tfl_words.adapter = object : TagAdapter<String>(words) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): android.view.View {
                val tv = LayoutInflater.from(context).inflate(R.layout.layout_word_result_wrong_item, parent, false) as TextView
                tv.text = t
                return tv
            }
        }

        // The enhance click is wired only here, so it is set only when the presenter found wrong
        // words to show.
        tv_enhance.setOnClickListener { presenter?.onClickEnhance() }

        ll_wrong_words.visibility = android.view.View.VISIBLE
    }

    override fun hideWrongWords() {
        ll_wrong_words.visibility = android.view.View.GONE
    }

    override fun enhance(data: Bundle) {
        setFragmentResult(RESULT_OK, data)
        pop()
    }

    override fun dismissToMain() {
        setFragmentResult(RESULT_CANCELED, Bundle())
        pop()
    }

    /**
     * Returning true stops the default back handling, so back always ends with the canceled result
     * and a pop.
     */
    override fun onBackPressedSupport(): Boolean {
        dismissToMain()
        return true
    }

    override fun enableToolbar(): Boolean = false

    override fun onCreateFragmentAnimator(): FragmentAnimator = BottomPopAnimator()

}
