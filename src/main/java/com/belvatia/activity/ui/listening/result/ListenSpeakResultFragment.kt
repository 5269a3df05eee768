/*
 * Shows the outcome of a listening or speaking exercise as a full-screen page that pops in from
 * the bottom. It builds its presenter after the view exists, asks it to fill in the stars and
 * report on first appearance, and forwards share and close taps to it. Leaving returns a fragment
 * result to the opener: RESULT_OK from the analysis button, RESULT_CANCELED from close or back.
 */
package com.belvatia.activity.ui.listening.result

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import com.belvatia.activity.R
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_speak_listen_result.*
import me.yokeyword.fragmentation.anim.FragmentAnimator

class ListenSpeakResultFragment : BaseFragment(), ListenSpeakResultContract.View {

    private var presenter: ListenSpeakResultContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_speak_listen_result
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with cancelFullScreen in onDestroyView.
        fullScreen()
        rl_result.share(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.share()
            }
        })
        iv_close.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.popToMain()
            }
        })
        // Returns RESULT_OK directly, without going through the presenter.
        sb_view_analysis.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                setFragmentResult(Activity.RESULT_OK, Bundle())
                pop()
            }
        })
        presenter = ListenSpeakResultPresenter(context, this)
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
        // The view is captured now, so the delayed call uses this instance; the star is applied
        // 200 ms after setStar is called.
        val resultView = rl_result
        resultView.postDelayed(object : Runnable {
            override fun run() {
                resultView.setStar(star)
            }
        }, 200)
    }

    override fun setReport(reportSpan: SpannableString) {
        tv_report.text = reportSpan
    }

    override fun dismissToMain() {
        setFragmentResult(Activity.RESULT_CANCELED, Bundle())
        pop()
    }

    /**
     * Back behaves like the close button and reports RESULT_CANCELED.
     */
    override fun onBackPressedSupport(): Boolean {
        dismissToMain()
        return true
    }

    override fun enableToolbar(): Boolean = false

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return BottomPopAnimator()
    }

    companion object {

        const val LISTEN = 1
        const val SPEAK = 2

        /**
         * Listening variant: from is 1, the value of LISTEN, and the right-answer count is stored.
         */
        fun newInstance(score: Int, count: Int, right: Int): ListenSpeakResultFragment {
            return ListenSpeakResultFragment().apply {
                arguments = Bundle().apply {
                    putInt("from", 1)
                    putInt("score", score)
                    putInt("count", count)
                    putInt("right", right)
                }
            }
        }

        /**
         * Speaking variant: from is 2, the value of SPEAK, and no right count is stored, so the
         * presenter reads it as 0.
         */
        fun newInstance(score: Int, count: Int): ListenSpeakResultFragment {
            return ListenSpeakResultFragment().apply {
                arguments = Bundle().apply {
                    putInt("from", 2)
                    putInt("score", score)
                    putInt("count", count)
                }
            }
        }
    }
}
