/*
 * Hosts one word exercise run. A presenter is created in onViewCreated and started; on first
 * appearance it is told the layout is inflated, and it delivers words through onWordsLoaded. That
 * call puts a BaseWordExerciseFragment into the container and registers this fragment as its
 * IWordCallback. The child reports progress back: each new question updates the title, and
 * completion saves the star score and opens the result screen for RC_RESULT. The done flag decides
 * whether leaving asks for confirmation first.
 */
package com.belvatia.activity.ui.word.exercise

import android.os.Bundle
import androidx.collection.LongSparseArray
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IWordCallback
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import com.belvatia.activity.ui.word.exercise.result.WordResultFragment
import com.belvatia.activity.ui.word.exercise.single.WordExercisePresenter
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.dialog.AppDialog
import me.yokeyword.fragmentation.anim.FragmentAnimator
import java.util.ArrayList

class WordExerciseFragment:BaseFragment(),WordExerciseContract.View,IWordCallback {
    override fun provideLayout(): Int = R.layout.fragment_word_exercise

    /**
     * Null until onViewCreated, so every call goes through ?. and is skipped before the view
     * exists.
     */
    private var presenter:WordExerciseContract.Presenter? = null

    /**
     * False while an exercise is running and true after onAllComplete; it decides whether back
     * shows the confirmation dialog.
     */
    private var done = false

    companion object {
        /**
         * Request code for the result screen; its result comes back through onFragmentResult and
         * is forwarded to the presenter.
         */
        const val RC_RESULT = 111

        fun newInstance(words:ArrayList<ReciteWord>,unitId:Long,bookId:Long):WordExerciseFragment {
            val fragment = WordExerciseFragment()
            val args = Bundle()
            args.putParcelableArrayList("words",words)
            args.putLong("unitId",unitId)
            args.putLong("bookId",bookId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context may be null here if the fragment is detached; it is passed on as is.
        presenter = WordExercisePresenter(context,this)
        presenter?.start()
    }

    /**
     * Fires once, so the presenter is told only once that the layout is inflated.
     */
    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtils.fixSoftInputLeaks(context)
    }

    override fun onWordsLoaded(words: List<ReciteWord>,unitId:Long,bookId:Long) {
        shadow.visibility = View.GONE
        // A new word list restarts the exercise, so leaving must ask for confirmation again.
        done = false
        // The cast requires the presenter to supply an ArrayList; any other List type throws
        // ClassCastException. unitId is not passed to the child.
        val exerciseFragment = BaseWordExerciseFragment.newInstance(words as ArrayList<ReciteWord>,bookId)
        exerciseFragment.setCallback(this)
        // Any exception from the transaction is ignored, so the container keeps its previous
        // content in that case.
        try {
            childFragmentManager?.beginTransaction()
                    ?.replace(R.id.fl_container,exerciseFragment)
                    ?.commitAllowingStateLoss()
        }catch (e:Exception){}
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onNewQuestion(index: Int, size: Int) {
        // index is zero-based, so the first of 12 questions shows 1/12.
        setTitle("单词（${index + 1}/$size）")
    }

    /**
     * Per-word completion needs no action on this screen.
     */
    override fun onSingleComplete(id: Long, right: Boolean) {}

    /**
     * done is set before the result screen opens, so backing out afterwards finishes without a
     * prompt. wrongWords must be an ArrayList for the cast.
     */
    override fun onAllComplete(score: Int, total: Int, right: Int, wrongWords: List<ReciteWord>, map: LongSparseArray<Int>) {
        done = true
        presenter?.saveStar(score)
        val fragment = WordResultFragment.newInstance(score,total,right,wrongWords as ArrayList<ReciteWord>)
        startForResult(fragment,RC_RESULT)
    }


    override fun onClickBack(view: View) {
        onBackPressed()
    }

    /**
     * Returning true consumes the back press, so it never reaches the default handling.
     */
    override fun onBackPressedSupport(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * With the exercise unfinished, a dialog is shown whose left button only dismisses it (null
     * listener) and whose right button finishes. If context is null, nothing happens.
     */
    fun onBackPressed() {
        if (!done) {
            context?.let {
                AppDialog(it)
                        .setMessage("小朋友，确认放弃本次练习吗？")
                        .setLeftButton("继续", null)
                        .setRightButton("放弃", View.OnClickListener { finish() })
                        .show()
            }
        } else {
            finish()
        }
    }

    override fun enableMultiStatus(): Boolean = true

    override fun enableShadow(): Boolean = true




    override fun onCreateFragmentAnimator(): FragmentAnimator = XXBFragmentAnimator()
}
