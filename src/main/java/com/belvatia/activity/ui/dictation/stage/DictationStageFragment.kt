/*
 * Hosts one dictation run: it builds its presenter when the view is created, asks it to load words
 * on first appearance, and swaps a wrapper child fragment into the container once words arrive.
 * The wrapper reports progress back through the dictation callback. That callback updates the
 * title and, at the end, opens the result screen for a result. The done flag is cleared on each
 * load and set on completion, and it decides whether leaving asks for confirmation first.
 */
package com.belvatia.activity.ui.dictation.stage

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.anim.XXBFragmentAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.IDictationCallback
import com.belvatia.activity.ui.dictation.result.DictationResultFragment
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import me.yokeyword.fragmentation.anim.FragmentAnimator

class DictationStageFragment : BaseFragment(), DictationStageContract.View,
        IDictationCallback {

    companion object {

        /**
         * Request code sent with the result screen; its result comes back through onFragmentResult
         * and is forwarded to the presenter.
         */
        const val RC_RESULT = 111

        /**
         * Puts the word list under the "words" key of the arguments.
         */
        fun newInstance(words: ArrayList<DictationWordData>): DictationStageFragment {
            val fragment = DictationStageFragment()
            val args = Bundle()
            args.putParcelableArrayList("words", words)
            fragment.arguments = args
            return fragment
        }
    }

    private var done = false

    private var presenter: DictationStageContract.Presenter? = null

    override fun provideLayout(): Int {
        return R.layout.fragment_dictation_stage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("听写")
        // Created here, before onFirstAppear, so the inflated call there reaches a presenter; the
        // ?. call does nothing while it is still null.
        presenter = DictationStagePresenter(context, this).apply {
            start()
        }
    }

    override fun onFirstAppear() {
        presenter?.inflated()
        MobclickAgent.onEvent(context, "H_E_DictionShow")
    }

    override fun onWordsLoaded(words: ArrayList<DictationWordData>) {
        // A new run starts unfinished, so back presses ask for confirmation until onAllComplete
        // sets the flag.
        done = false
        DictationWrapperFragment.newInstance(words).apply {
            setCallback(this@DictationStageFragment)
            try {
                this@DictationStageFragment.childFragmentManager.beginTransaction().replace(R.id.fl_container, this).commitAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }

    override fun onSingleComplete(id: Long, right: Boolean) {

    }

    override fun onNext(currentPosition: Int, count: Int) {
        // currentPosition is zero-based: position 0 of 10 shows (1/10).
        setTitle("听写（${currentPosition + 1}/$count）")
    }

    override fun onAllComplete(score: Int, wordList: ArrayList<DictationWordData>, rightCount: Int, bitmaps: List<Bitmap>) {
        // Set before opening the results, so a later back press finishes without the dialog.
        done = true
        val resultFragment = DictationResultFragment.newInstance(score, rightCount, wordList, bitmaps as ArrayList<Bitmap>)
        startForResult(resultFragment, RC_RESULT)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        presenter?.onFragmentResult(requestCode, resultCode, data)
    }

    override fun onClickBack(view: View) {
        onBackPressed()
    }

    /**
     * Returning true consumes the back press, and onBackPressed decides whether to finish.
     */
    override fun onBackPressedSupport(): Boolean {
        onBackPressed()
        return true
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    fun onBackPressed() {
        // The left button only dismisses the dialog and leaves the run in place, while the right
        // button finishes the fragment. No dialog appears if context is null.
        if (!done) {
            context?.let {
                AppDialog(it)
                        .setMessage("听写还没结束，先完成本次听写吧！")
                        .setLeftButton("继续听写", null)
                        .setRightButton("放弃听写", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            }
                        }).show()
            }
        } else {
            finish()
        }

    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return XXBFragmentAnimator()
    }
}
