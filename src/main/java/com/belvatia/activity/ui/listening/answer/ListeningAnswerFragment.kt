/*
 * Hosts a listening exercise: it builds its presenter once the view exists, asks for questions on
 * first appearance or on retry, and mounts them in a child single-question fragment. The done flag
 * turns false when questions arrive and true when the result screen opens, and it decides whether
 * leaving needs confirmation. The result screen is started for a result, and its answer either
 * reopens the questions for review or closes this screen.
 */
package com.belvatia.activity.ui.listening.answer

import android.app.Activity
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IListeningCallback
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment
import com.belvatia.activity.widget.dialog.AppDialog
import me.yokeyword.fragmentation.anim.FragmentAnimator

class ListeningAnswerFragment : BaseFragment(), ListeningAnswerContract.View {

    private var presenter: ListeningAnswerContract.Presenter? = null
    private var singleFragment: ListeningSingleFragment? = null
    /**
     * Starts true, so leaving before any questions load finishes without a dialog.
     */
    private var done = true

    override fun provideLayout(): Int {
        return R.layout.fragment_listening_answer
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("听力")
        loadingLayout?.setEmptyText("老师正在准备试题...")
        setRetryClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.requestQuestions()
            }
        })
        // The retry listener above reads presenter only when clicked, so creating it after that
        // listener is set is enough.
        presenter = ListeningAnswerPresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.requestQuestions()
    }

    override fun onQuestionsLoaded(questions: List<QuestionData>) {
        try {
            // From here until showResult, back navigation asks for confirmation.
            done = false
            shadow.visibility = android.view.View.GONE
            singleFragment = ListeningSingleFragment.newInstance(questions as ArrayList<QuestionData>, 1)
            (presenter as? IListeningCallback)?.let { callback -> singleFragment?.setCallback(callback) }
            // The child goes into fl_container and is committed allowing state loss; if the
            // presenter also implements IListeningCallback, it has already been set as the child's
            // callback.
            childFragmentManager.beginTransaction().add(R.id.fl_container, singleFragment!!)
                .show(singleFragment!!)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    override fun showResult(result: ListenSpeakResultFragment) {
        done = true
        startForResult(result, RC_REUSLT)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // RESULT_OK comes from the result screen's analysis button and reopens the questions for
        // review; RESULT_CANCELED comes from its close or back action and ends this screen too.
        if (requestCode == RC_REUSLT) {
            if (resultCode == Activity.RESULT_OK) {
                singleFragment?.showReview()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish()
            }
        }
    }

    override fun onClickBack(view: android.view.View) {
        onBackPressed()
    }

    override fun onBackPressedSupport(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * With an exercise in progress, a two-button dialog appears whose left button has no listener
     * and whose right button finishes; otherwise it finishes at once, and nothing happens when
     * context is null.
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

    override fun enableMultiStatus(): Boolean = true

    override fun enableShadow(): Boolean = true

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return XXBFragmentAnimator()
    }

    companion object {

        const val RC_REUSLT = 1

        /**
         * Stores the four selections under the keys edition, grade, unit and class.
         */
        fun newInstance(edition: String, grade:String, unit: String, clazz: String): ListeningAnswerFragment {
            return ListeningAnswerFragment().apply {
                arguments = Bundle().apply {
                    putString("edition", edition)
                    putString("grade", grade)
                    putString("unit", unit)
                    putString("class", clazz)
                }
            }
        }
    }
}
