/*
 * Hosts one speaking exercise, from loading its questions to showing the result. After setup,
 * questions are requested when the enter animation ends, and again from the retry button. When
 * they arrive, a SpeakingSingleFragment is added as a child to run them. The result screen is then
 * opened for a result, and what it returns decides whether the child shows its review or this
 * screen closes. The done flag is shared by these steps and decides whether back asks for
 * confirmation first.
 */
package com.belvatia.activity.ui.speaking.answer

import android.app.Activity
import android.os.Bundle

import com.belvatia.activity.R
import com.belvatia.activity.data.model.SpeakingQuestionData
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.ISpeakingCallback
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment
import com.belvatia.activity.ui.speaking.single.SpeakingSingleFragment
import com.belvatia.activity.widget.dialog.AppDialog

import java.util.ArrayList

import me.yokeyword.fragmentation.anim.FragmentAnimator

class SpeakingAnswerFragment: BaseFragment(), SpeakingAnswerContract.View {

    private var presenter: SpeakingAnswerContract.Presenter? = null
    private var singleFragment: SpeakingSingleFragment? = null

    companion object {
        /**
         * Request code passed to startForResult in showResult and matched in onFragmentResult.
         */
        const val RC_RESULT = 1

        /**
         * The four values are stored as string arguments under the keys "edition", "grade", "unit"
         * and "class".
         */
        fun newInstance(edition: String, grade: String, unit: String, clazz: String): SpeakingAnswerFragment {
            return SpeakingAnswerFragment().apply {
                arguments = Bundle().apply {
                    putString("edition", edition)
                    putString("grade", grade)
                    putString("unit", unit)
                    putString("class", clazz)
                }
            }
        }
    }

    /**
     * The child fragment is added to fl_container, so this layout has to provide that container.
     */
    override fun provideLayout(): Int {
        return R.layout.fragment_listening_answer
    }

    override fun onViewCreated(view: android.view.View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setTitle("口语")
        loadingLayout?.setEmptyText("老师正在准备试题...")
        showContentLoading()
        // The listener reads presenter only when clicked, so it can be set before the presenter is
        // created below.
        setRetryClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.requestQuestions()
            }
        })
        presenter = SpeakingAnswerPresenter(context, this)
        presenter?.start()
    }

    /**
     * The first question request waits until the enter animation has ended, not onViewCreated.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.requestQuestions()
    }

    override fun showResult(result: ListenSpeakResultFragment) {
        // Set before leaving, so a back press while the result is shown closes without asking.
        done = true
        startForResult(result, RC_RESULT)
    }

    override fun onQuestionsLoaded(questions: List<SpeakingQuestionData>) {
        try {
            // Marks the exercise as in progress, so back now asks for confirmation.
            done = false
            shadow.visibility = android.view.View.GONE
            singleFragment = SpeakingSingleFragment.newInstance(ArrayList(questions), 1)
            singleFragment?.let {
                // The presenter is attached as the child's callback only if it implements
                // ISpeakingCallback; otherwise no callback is set.
                presenter?.let {p ->
                    if (p is ISpeakingCallback) {
                        it.setCallback(p)
                    }
                }
                // commitAllowingStateLoss lets the child be added even if this fragment's state
                // has already been saved.
                childFragmentManager.beginTransaction()
                    .add(R.id.fl_container, it)
                    .show(it)
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {

        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // RESULT_OK keeps this screen and asks the child to show its review, and RESULT_CANCELED
        // closes it. Other result codes are ignored.
        if (requestCode == RC_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    singleFragment?.showReview()
                }
                Activity.RESULT_CANCELED -> {
                    finish()
                }
            }
        }
    }

    override fun onClickBack(view: android.view.View) {
        onBackPressed()
    }

    /**
     * Returns true so the system back press is consumed and always goes through onBackPressed.
     */
    override fun onBackPressedSupport(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Starts true, so back closes at once before any questions load.
     */
    private var done: Boolean = true

    /**
     * While an exercise is in progress, a dialog asks first and only its right button finishes.
     * Otherwise the screen closes directly.
     */
    fun onBackPressed() {
        if (!done) {
            context?.let {
                AppDialog(it)
                    .setMessage("小朋友，确认放弃本次练习吗？")
                    .setLeftButton("继续", null)
                    .setRightButton("放弃", object : android.view.View.OnClickListener {
                        override fun onClick(v: android.view.View?) {
                            finish()
                        }
                    })
                    .show()
            }
        } else {
            finish()
        }
    }

    override fun enableShadow(): Boolean {
        return true
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return XXBFragmentAnimator()
    }

}
