/*
 * Shows one choice page of a word study batch. The presenter created in onViewCreated pushes the
 * current word, options, explanation and error count through the WordStudyChoiceView methods, and
 * gets user actions back through the layouts it is handed. Toggling the explain card on slides it
 * in from above; toggling it off slides it out to the right or back up, with audio stopped and
 * started around the animation. newInstance stores the batch, the full word list and the mode in
 * the arguments.
 */
package com.belvatia.activity.ui.word.wordstudytool.choice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import com.belvatia.activity.ui.word.view.WordStudyChoiceExplainLayout
import com.belvatia.activity.ui.word.view.WordStudyToolChoiceLayout
import com.belvatia.activity.ui.word.view.WordStudyToolWordCardLayout
import com.belvatia.activity.ui.word.wordstudytool.base.WordStudyToolPage
import kotlinx.android.synthetic.main.fragment_word_study_choice.*

class WordStudyChoiceFragment : BaseFragment(), WordStudyChoiceView, WordStudyToolPage {

    private var presenter: WordStudyChoicePresenter? = null

    private var listener: WordStudyCompleteListener? = null
    // Word last set by the presenter; the explain card is loaded with it each time it animates.
    private var currentWord: WordStudyToolBean.WordInfo? = null

    // May be called before or after the view is created; the listener reaches the presenter either way.
    fun setListener(listener: WordStudyCompleteListener) {
        this.listener = listener
        presenter?.setListener(listener)
    }

    override fun provideLayout(): Int = R.layout.fragment_word_study_choice

    // On entry the card slides down from one screen height above to rest; on exit it moves right
    // by the screen width when swipeRight, otherwise back up by the screen height. On a
    // 1920-pixel-tall screen, entry animates translationY from -1920 to 0 over 200 ms at a linear
    // rate.
    private fun animateExplainCard(enter: Boolean, swipeRight: Boolean) {
        var property = "translationY"
        var start = 0f
        var end = 0f
        if (enter) {
            // Resetting x undoes an earlier sideways exit, so the card comes in straight from
            // above.
            word_explain_contain.x = 0f
            start = -resources.displayMetrics.heightPixels.toFloat()
            end = 0f
        } else {
            if (swipeRight) {
                end = resources.displayMetrics.widthPixels.toFloat()
                property = "translationX"

            } else {
                end = -resources.displayMetrics.heightPixels.toFloat()
            }
        }
        ObjectAnimator.ofFloat(word_explain_contain, property, start, end).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // The card is hidden only after it has left, and its audio plays only after it
                    // has fully entered.
                    if (!enter) {
                        word_explain_contain?.visibility = View.GONE
                    } else {
                        word_explain_contain?.playAudio()
                    }
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // Audio on the explanation layout is stopped, then the card is reloaded with
                    // the current word; the presenter must already exist or this throws.
                    word_study_tool_explain_cl?.stopAudio()
                    word_explain_contain.setData(currentWord, presenter!!)
                    word_explain_contain?.visibility = View.VISIBLE
                    if (enter) {
                        word_explain_contain?.scrollToTop()
                    }
                }
            })
            start()
        }
    }

    override fun setErrorCount(count: Int) {
        word_study_tool_explain_cl.setErrorCount(count)
    }

    override fun resetChoiceLayout() {
        word_study_tool_choices_cl.resetOptions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Null-safe calls because the views may already be gone; this releases the choice layout
        // and stops audio on both explanation views.
        word_study_tool_choices_cl?.release()
        word_study_tool_explain_cl?.releaseAudio()
        word_explain_contain?.stopAudio()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = WordStudyChoicePresenterImpl(context, this)
        presenter?.start()

        // Forwards a listener that was set before the view was created.
        listener?.let { presenter?.setListener(it) }
    }

    override fun toggleExplain(enter: Boolean, swipeRight: Boolean) {
        animateExplainCard(enter, swipeRight)
    }

    override fun showExplain(data: WordStudyToolBean.WordInfo, isStudyModule: Boolean) {
        word_study_tool_explain_cl.setData(data, isStudyModule)
    }

    override fun setCurrentWord(data: WordStudyToolBean.WordInfo) {
        currentWord = data
    }

    override fun showChoices(data: WordStudyToolBean.WordInfo, isStudyModule: Boolean, allList: ArrayList<WordStudyToolBean.WordInfo>) {
        // The presenter becomes the layout's callback, so this must run only after onViewCreated.
        word_study_tool_choices_cl.setData(data, presenter!!, isStudyModule, allList)
    }

    companion object {
        fun newInstance(
                data: ArrayList<WordStudyToolBean.WordInfo>,
                allList: ArrayList<WordStudyToolBean.WordInfo>,
                isStudyModule: Boolean
        ) = WordStudyChoiceFragment().apply {
            // The batch is stored under "words" and the full list under "total_word_list".
            arguments = Bundle().apply {
                putParcelableArrayList("words", data)
                putParcelableArrayList("total_word_list", allList)
                putBoolean("is_study_module", isStudyModule)
            }
        }
    }
}
