/*
 * Hosts a timed arithmetic practice round and its retry loop, with a presenter driving the flow.
 * onViewCreated creates and starts the presenter, and onFirstAppear tells it the view is ready.
 * The presenter then asks this view to show a countdown dialog and the single-question child
 * fragment. When the countdown ends, control returns to the presenter. When the child reports a
 * timeout, a result screen opens; an OK result brings the countdown back for another round, and a
 * cancel closes this screen. Back presses pause the child and ask for confirmation before leaving.
 */
package com.belvatia.activity.ui.arithmetic.answer

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.arithmetic.answer.single.ArithmeticAnswerPresenter
import com.belvatia.activity.ui.arithmetic.result.ArithmeticResultFragment
import com.belvatia.activity.ui.arithmetic.single.ArithmeticSingleFragment
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IArithmeticBehavior
import com.belvatia.activity.ui.base.IArithmeticCallback
import com.belvatia.activity.widget.CountDownDialog
import com.belvatia.activity.widget.dialog.AppDialog

import me.yokeyword.fragmentation.anim.FragmentAnimator

class ArithmeticAnswerFragment : BaseFragment(), ArithmeticAnswerContract.View, CountDownDialog.CountFinishListener, IArithmeticCallback {

  /**
   * Created in onViewCreated; until then every presenter?. call is a no-op.
   */
  private var presenter: ArithmeticAnswerContract.Presenter? = null
  /**
   * Built once and reused, so each new round shows the same dialog instance again.
   */
  private var countDialog: CountDownDialog? = null
  private var fragment: ArithmeticSingleFragment? = null

  override fun provideLayout(): Int = R.layout.fragment_arithmetic_answer

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter = ArithmeticAnswerPresenter(context, this).apply { start() }
  }

  override fun onFirstAppear() {
    presenter?.inflated()
  }

  override fun showCountDialog() {
    // The dialog is created only if a context exists and none was made before; with no context and
    // no earlier dialog, nothing is shown.
    if (context != null && countDialog == null) {
      countDialog = CountDownDialog(requireContext()).setCountFinishListener(this)
    }
    countDialog?.show()
  }

  /**
   * The first call adds the child into fl_fragment_container, and later calls reset its session
   * instead, so only one child is ever added.
   */
  override fun showFragment(book: ArithmeticData, index: Int) {
    if (fragment == null) {
      fragment = ArithmeticSingleFragment.newInstance(book, index)
      (fragment as? IArithmeticBehavior)?.setCallback(this)
      childFragmentManager.beginTransaction()
          .add(R.id.fl_fragment_container, fragment!!)
          .show(fragment!!)
          .commitAllowingStateLoss()
    } else {
      fragment?.resetSession()
    }
  }

  override fun onCountFinish() {
    presenter?.countFinished()
  }

  override fun onAnswerCorrect(rightNum: Int) {
  }

  override fun onTimeOut(starCount: Int, threeStarCount: Int, answeredNum: Int, rightNum: Int) {
    // ArithmeticResultFragment.newInstance takes rightNum before answeredNum, the reverse of this
    // callback's parameter order.
    startForResult(ArithmeticResultFragment.newInstance(starCount, threeStarCount, rightNum, answeredNum), RC_RESULT)
  }

  override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
    super.onFragmentResult(requestCode, resultCode, data)
    // RESULT_OK starts another round through the countdown, RESULT_CANCELED closes this screen,
    // and any other code is ignored.
    if (requestCode == RC_RESULT) {
      if (resultCode == Activity.RESULT_OK) {
        showCountDialog()
      } else if (resultCode == Activity.RESULT_CANCELED) {
        finish()
      }
    }
  }

  override fun onClickBack(view: View) {
    onBackPressed()
  }

  override fun onBackPressedSupport(): Boolean {
    onBackPressed()
    // Returning true consumes the system back press, so only the confirmation dialog decides
    // whether to leave.
    return true
  }

  fun onBackPressed(): Boolean {
    // The child stays paused while the dialog is open; "继续" resumes it and "放弃" finishes this
    // screen.
    fragment?.pause()
    context?.run {
      AppDialog(this)
          .setMessage("小朋友，确认放弃本次练习吗？")
          .setLeftButton("继续") {
            fragment?.resume()
          }
          .setRightButton("放弃") {
            finish()
          }
          .show()
    }
    return true
  }

  override fun onCreateFragmentAnimator(): FragmentAnimator {
    return XXBFragmentAnimator()
  }

  companion object {
    /**
     * Request code for the result screen, checked in onFragmentResult.
     */
    const val RC_RESULT = 111

    /**
     * Uses the same "book" and "index" argument keys as ArithmeticSkillFragment.newInstance.
     */
    fun newInstance(book: ArithmeticData, index: Int): ArithmeticAnswerFragment {
      val fragment = ArithmeticAnswerFragment()
      val args = Bundle()
      args.putParcelable("book", book)
      args.putInt("index", index)
      fragment.arguments = args
      return fragment
    }
  }

}
