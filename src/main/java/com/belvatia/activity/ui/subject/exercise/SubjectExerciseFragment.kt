/*
 * Runs one practice session. The presenter loads the questions and hands back a question fragment,
 * which is swapped into the container; at the end, a result screen opens. The done flag separates
 * these two phases, so back asks for confirmation only while practice is still in progress. The
 * result screen's answer decides between reviewing in the current question fragment and leaving.
 * Audio stops whenever the view disappears, and the presenter stops with the view.
 */
package com.belvatia.activity.ui.subject.exercise

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.belvatia.activity.R
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IExerciseBehavior
import com.belvatia.activity.ui.subject.result.SubjectResultFragment
import com.belvatia.activity.widget.dialog.AppDialog

import me.yokeyword.fragmentation.anim.FragmentAnimator

class SubjectExerciseFragment: BaseFragment(), SubjectExerciseContract.View {

    private var fragment: IExerciseBehavior? = null

    private var presenter: SubjectExerciseContract.Presenter? = null

    /**
     * This flag is false while a question fragment is showing and true once showResult has opened
     * the result screen. It decides whether leaving needs the confirmation dialog.
     */
    private var done = false

    override fun provideLayout(): Int {
        return R.layout.fragment_subject_exercise
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingLayout?.setEmptyText("内容正在整理中...")
        setRetryClickListener(View.OnClickListener { presenter?.getSubjectQuestions() })
        presenter = SubjectExercisePresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.getSubjectQuestions()
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        presenter?.stopAudio()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun showFragment(fragment: IExerciseBehavior) {
        done = false
        this.fragment = fragment
        // The cast and commit sit in a try whose exceptions are ignored, so the screen still
        // switches to content afterwards. commitAllowingStateLoss lets the swap go through even
        // after state has been saved.
        try {
            childFragmentManager.beginTransaction().replace(R.id.fl_container, fragment as BaseFragment).commitAllowingStateLoss()
        } catch (e: Exception) {
        }
        showContent()
        shadow.visibility = View.GONE
    }

    override fun showResult(score: Int, total: Int, rightCount: Int, qLogList: MutableList<QLogBean>?) {
        done = true
        val result = SubjectResultFragment.newInstance(score, total, rightCount)
        startForResult(result, RC_RESULT)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // RESULT_OK asks the current question fragment to show its review, RESULT_CANCELED closes
        // this screen, and any other code leaves it as it is.
        if (requestCode == RC_RESULT) {
            when {
                resultCode == Activity.RESULT_OK -> {
                    fragment?.showReview()
                }
                resultCode == Activity.RESULT_CANCELED -> {
                    finish()
                }
            }
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return XXBFragmentAnimator()
    }

    override fun onClickBack(view: View) {
        onBackPressed()
    }

    override fun onBackPressedSupport(): Boolean {
        onBackPressed()
        // Returning true marks the back press as handled, so the default pop does not also run and
        // onBackPressed alone decides.
        return true
    }

    fun onBackPressed() {
        // In the dialog, the left button only dismisses it and the right button finishes this
        // fragment.
        if (!done) {
            context?.run {
                AppDialog(this)
                        .setMessage("小朋友，确认放弃本次练习吗？")
                        .setLeftButton("继续", null)
                        .setRightButton("放弃", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            }
                        })
                        .show()
            }
        } else {
            finish()
        }
    }

    companion object {
        const val RC_RESULT = 111

        fun newInstance(chapter: String, grade: String, subject: String, edition: String, section: String, term: Int): SubjectExerciseFragment {
            val fragment = SubjectExerciseFragment()
            val bundle = Bundle()
            bundle.putString("chapter", chapter)
            bundle.putString("grade", grade)
            bundle.putString("subject", subject)
            bundle.putString("edition", edition)
            bundle.putString("section", section)
            bundle.putInt("term", term)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }
}
