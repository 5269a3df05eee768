/*
 * Shows the score summary after an exercise run and closes with a fragment result. onViewCreated
 * wires the clicks, then builds and starts the presenter, which reads this fragment's arguments;
 * onFirstAppear later asks it to fill the view through the setters here.
 */
package com.belvatia.activity.ui.subject.result

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString

import com.belvatia.activity.R
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_subject_result.*

import me.yokeyword.fragmentation.anim.FragmentAnimator

class SubjectResultFragment : BaseFragment(), SubjectResultContract.View {

    private var presenter: SubjectResultContract.Presenter? = null

    override fun provideLayout() = R.layout.fragment_subject_result

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Undone by cancelFullScreen in onDestroyView, so the two calls stay paired.
        fullScreen()
        rl_result.share(object: android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.share()
            }

        })
        iv_close.setOnClickListener {
            presenter?.popToMain()
        }
        sb_view_analysis.setOnClickListener {
            // RESULT_OK is what separates this exit from dismissToMain, which reports
            // RESULT_CANCELED.
            setFragmentResult(Activity.RESULT_OK, Bundle())
            pop()
        }

        // Built after the listeners are set; they call presenter?. so an early click does nothing.
        presenter = SubjectResultPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    companion object {

        /**
         * The keys score, count and right must match those SubjectResultPresenter.start reads,
         * where a missing key reads back as 0.
         */
        fun newInstance(score: Int, count: Int, right: Int): SubjectResultFragment {
            val fragment = SubjectResultFragment()
            val bundle = Bundle()
            bundle.putInt("score", score)
            bundle.putInt("count", count)
            bundle.putInt("right", right)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelFullScreen()
    }

    override fun setTotal(total: String) {
        tv_total_question.text = total
    }

    override fun setRightSpan(rightSpan: SpannableString) {
        tv_wrong_right_question.text = rightSpan
    }

    override fun setStar(star: Int) {
        // The star is applied 200 ms later, posted on rl_result so it runs on the UI thread.
        rl_result.postDelayed({
            rl_result.setStar(star)
        }, 200)
    }

    override fun dismissToMain() {
        setFragmentResult(Activity.RESULT_CANCELED, Bundle())
        pop()
    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes back, so back always exits through the cancelled result.
        dismissToMain()
        return true
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return BottomPopAnimator()
    }
}
