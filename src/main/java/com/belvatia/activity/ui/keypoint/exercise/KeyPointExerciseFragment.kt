/*
 * Hosts a key-point exercise. It creates its presenter once the view exists, asks it for questions
 * on first appearance, and places each question behaviour the presenter returns into a child
 * container. The done flag records whether a result screen has been opened, which decides whether
 * leaving needs confirmation. A result screen started with RC_RESULT either switches the current
 * question fragment to review or closes the exercise.
 */
package com.belvatia.activity.ui.keypoint.exercise

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IExerciseBehavior
import com.belvatia.activity.ui.subject.result.SubjectResultFragment
import com.belvatia.activity.widget.dialog.AppDialog

class KeyPointExerciseFragment : BaseFragment(), KeyPointExerciseContract.View {

    private var presenter: KeyPointExerciseContract.Presenter? = null

    /**
     * Only showResult sets this to true and showFragment resets it; while it is false, back asks
     * for confirmation before finishing.
     */
    private var done = false
    private var fragment: IExerciseBehavior? = null

    override fun provideLayout(): Int = R.layout.fragment_key_point_exercise

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retry asks for questions again through the nullable presenter field, which is assigned
        // just after this listener.
        setRetryClickListener(View.OnClickListener {
            presenter?.requestQuestions()
        })

        presenter = KeyPointExercisePresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.requestQuestions()
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        presenter?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun showFragment(fragment: IExerciseBehavior) {
        shadow.visibility = View.GONE
        this.fragment = fragment
        done = false
        try {
            // The behaviour must also be a BaseFragment; if the cast or the transaction throws,
            // the error state is shown instead of the content. commitAllowingStateLoss lets the
            // replace go through even after state has been saved.
            childFragmentManager.beginTransaction().replace(R.id.fl_container, fragment as BaseFragment)
                    .commitAllowingStateLoss()
            showContent()
        } catch (e: Exception) {
            showError()
        }
    }

    override fun showResult(result: SubjectResultFragment) {
        done = true
        startForResult(result, RC_RESULT)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == RC_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK puts the current question fragment into review; RESULT_CANCELED closes
                // the exercise; any other code does nothing.
                fragment?.showReview()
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
        // Returning true consumes the system back press, so onBackPressed alone decides what
        // happens.
        return true
    }

    fun onBackPressed() {
        // Before a result exists, a dialog appears whose left button has no listener and whose
        // right button finishes the fragment; after a result, back finishes at once.
        if (!done) {
            context?.let {
                AppDialog(it)
                        .setMessage("小朋友，确认放弃本次练习吗？")
                        .setLeftButton("继续", null)
                        .setRightButton("放弃", View.OnClickListener {
                            finish()
                        }).show()
            }
        } else finish()
    }

    override fun enableMultiStatus(): Boolean = true

    companion object {
        fun newInstance(kid: Int, title: String): KeyPointExerciseFragment {
            return KeyPointExerciseFragment()
                    .apply {
                        arguments = Bundle()
                                .apply {
                                    putInt("kid", kid)
                                    putString("title", title)
                                }
                    }
        }

        const val RC_RESULT = 111
    }
}
