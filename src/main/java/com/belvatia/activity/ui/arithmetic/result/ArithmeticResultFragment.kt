/*
 * Shows the result screen after an arithmetic drill, full screen with a bottom pop animation and
 * no toolbar. The scores arrive as arguments through newInstance. The presenter built in
 * onViewCreated reads them back from this fragment in start, then fills the star row and the
 * report when onFirstAppear calls inflated. Closing or pressing back pops with RESULT_CANCELED,
 * while the again button pops with RESULT_OK, so the caller can tell a retry from an exit.
 */
package com.belvatia.activity.ui.arithmetic.result

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.ResultStarLayout
import com.belvatia.activity.widget.ShadowButton
import com.umeng.analytics.MobclickAgent

import me.yokeyword.fragmentation.anim.FragmentAnimator

class ArithmeticResultFragment : BaseFragment(), ArithmeticResultContract.View {

    companion object {

        /**
         * The four values are stored under the keys that the presenter's arguments method reads
         * back, so renaming a key here means renaming it there too.
         */
        fun newInstance(
            star: Int,
            threeStar: Int,
            right: Int,
            answered: Int): ArithmeticResultFragment {
            return ArithmeticResultFragment().apply {
                arguments = Bundle().apply {
                    putInt("star", star)
                    putInt("threeStar", threeStar)
                    putInt("right", right)
                    putInt("answered", answered)
                }
            }
        }
    }

    override fun provideLayout(): Int = R.layout.fragment_arithmetic_result

    private var presenter: ArithmeticResultContract.Presenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fullScreen()
        view.findViewById<ResultStarLayout>(R.id.rl_result).share {
            presenter?.share()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            presenter?.popToMain()
        }
        view.findViewById<ShadowButton>(R.id.sb_again).setOnClickListener {
            MobclickAgent.onEvent(context, "H_E_ArithmeticMore")
            // RESULT_OK with an empty bundle is what separates this retry path from dismissToMain,
            // which sends RESULT_CANCELED.
            setFragmentResult(Activity.RESULT_OK, Bundle())
            pop()
        }
        // The presenter is created after the listeners are set, but those listeners use
        // presenter?., so a tap before this line is ignored. start must run before inflated,
        // because inflated uses the counts that start copies from the arguments.
        presenter = ArithmeticResultPresenter(context, this)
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
        // The outer view!! assumes the view exists when the presenter calls this method. The stars
        // are then set 200 ms later.
        view!!.findViewById<ResultStarLayout>(R.id.rl_result).postDelayed({
            // the view may already be gone when the delayed action runs
            view?.findViewById<ResultStarLayout>(R.id.rl_result)?.setStar(star)
        }, 200)
    }

    override fun setReport(reportSpan: SpannableString) {
        view!!.findViewById<TextView>(R.id.tv_report).text = reportSpan
    }

    override fun dismissToMain() {
        // Shared by the close icon, through the presenter's popToMain, and by the back key.
        setFragmentResult(Activity.RESULT_CANCELED, Bundle())
        pop()
    }

    /**
     * Returning true consumes the back press, so back always ends with RESULT_CANCELED, just like
     * the close icon.
     */
    override fun onBackPressedSupport(): Boolean {
        dismissToMain()
        return true
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator = BottomPopAnimator()

    override fun enableToolbar(): Boolean = false
}
