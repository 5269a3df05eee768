/*
 * Fragment for the letter-sorting drill; the word list given to newInstance is read by
 * WordStudySortPresenterImpl, which calls back into showWord, resetLayout, setExplainVisible and
 * playAudio. showWord fills the sort layout with the target word and builds a shuffled letter
 * keyboard in a five-column grid. Tapping a tile moves its letter into the sort layout and removes
 * it from the keyboard. The layout's SortListener returns deleted letters, rebuilds the keyboard
 * and reports a finished word to the presenter. An explanation card slides in from above the
 * screen, and the presenter is handed to that card and to the sort layout as their listener.
 */
package com.belvatia.activity.ui.word.wordstudytool.sort

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.word.callback.SortListener
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import com.belvatia.activity.ui.word.exercise.spell.SpellKeyboardAdapter
import com.belvatia.activity.ui.word.view.WordAudioView
import com.belvatia.activity.ui.word.view.WordStudySortLayout
import com.belvatia.activity.ui.word.view.WordStudyToolWordCardLayout
import com.belvatia.activity.ui.word.wordstudytool.base.WordStudyToolPage
import com.belvatia.activity.utils.StringUtils
import java.util.ArrayList
import java.util.Collections

class WordStudySortFragment : BaseFragment(), WordStudySortView, WordStudyToolPage {

    companion object {
        /**
         * The key "words" is the one WordStudySortPresenterImpl.start reads.
         */
        fun newInstance(data: ArrayList<WordStudyToolBean.WordInfo>) : WordStudySortFragment {
            val fragment = WordStudySortFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("words", data)
            fragment.arguments = bundle
            return fragment
        }
    }


    private var presenter: WordStudySortPresenter? = null
    private var listener: WordStudyCompleteListener? = null
    private var adapter: SpellKeyboardAdapter? = null
    private var currentWord: WordStudyToolBean.WordInfo? = null
    /**
     * Handed to the keyboard adapter when it is created; populateLetters refills this list in
     * place and then notifies the adapter.
     */
    private val letters = mutableListOf<String>()

    override fun provideLayout(): Int = R.layout.fragment_word_study_sort

    private fun animateExplain(show: Boolean) {
        val start: Float
        val end: Float
        // Minus the screen height puts the card just above the visible area; on a 1920-pixel
        // screen, showing animates translationY from -1920 to 0 over 200 ms, and hiding runs the
        // reverse.
        val info = -resources.displayMetrics.heightPixels.toFloat()
        if (show) {
            start = info
            end = 0F
        } else {
            start = 0F
            end = info
        }
        ObjectAnimator.ofFloat(requireView().findViewById<WordStudyToolWordCardLayout>(R.id.word_sort_explain_contain),
            "translationY", start, end)
            .apply {
                duration = 200L
                interpolator = LinearInterpolator()
            }
            .apply {
                addListener(object : AnimatorListenerAdapter() {
                    // Only after the slide-out ends is the card set to GONE; after a slide-in, the
                    // card's own audio plays.
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        if (!show) {
                            view?.findViewById<WordStudyToolWordCardLayout>(R.id.word_sort_explain_contain) ?.visibility = View.GONE
                        }else{
                            view?.findViewById<WordStudyToolWordCardLayout>(R.id.word_sort_explain_contain)?.playAudio()
                        }
                    }

                    // At start the word audio is stopped and the card is bound to currentWord and
                    // the presenter before it becomes visible, so it shows the current word during
                    // the slide; presenter must already be set by onViewCreated.
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        requireView().findViewById<WordAudioView>(R.id.sort_audio_iv).stopAudio(true)
                        requireView().findViewById<WordStudyToolWordCardLayout>(R.id.word_sort_explain_contain).setData(currentWord, presenter!!)
                        view?.findViewById<WordStudyToolWordCardLayout>(R.id.word_sort_explain_contain) ?.visibility = View.VISIBLE
                        if (show) {
                            view?.findViewById<WordStudyToolWordCardLayout>(R.id.word_sort_explain_contain)?.scrollToTop()
                        }
                    }
                })
            }
            .start()
    }

    private fun populateLetters(s: String) {
        // Spaces are dropped before splitting, so "ice cream" is sorted as "icecream"; a null
        // result leaves the keyboard empty.
        val charList = StringUtils.splitToChars(s.trim().replace(" ", ""))?.apply {
            Collections.shuffle(this)
        }
        letters.clear()
        if (charList != null) {
            letters.addAll(charList)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun resetLayout() {
        view?.findViewById<WordStudySortLayout>(R.id.sort_word_ll)?.retry()
    }

    override fun playAudio() {
        requireView().findViewById<WordAudioView>(R.id.sort_audio_iv).stopAudio(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<WordStudySortLayout>(R.id.sort_word_ll).releaseSound()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A page rebuilt from saved state (rotation, process restore) has no listener.
        presenter = WordStudySortPresenterImpl(context, this)
        // The listener is forwarded only if setListener was called on the fragment before the view
        // was created.
        presenter!!.apply {
            start()
            listener?.let { setListener(it) }
        }
        requireView().findViewById<RecyclerView>(R.id.sort_recycler).layoutManager = GridLayoutManager(context, 5)
        adapter = SpellKeyboardAdapter(letters)
        adapter!!.setOnItemClickListener { _, _, position ->
            val pos = adapter ?: return@setOnItemClickListener
            // Ignores stale positions outside the current tile list.
            if (position < 0 || position >= pos.data.size) return@setOnItemClickListener
            val current = pos.getItem(position)
            if (current != null) {
                requireView().findViewById<WordStudySortLayout>(R.id.sort_word_ll).fillChar(current)
            }
            // The tapped tile leaves the keyboard; onCharDeleted adds a letter back at the end.
            pos.data.removeAt(position)
            pos.notifyItemRemoved(position)
        }
        requireView().findViewById<RecyclerView>(R.id.sort_recycler).adapter = adapter

        requireView().findViewById<WordStudySortLayout>(R.id.sort_word_ll).setListener(object : SortListener {
            // The sort layout reports a string, and the keyboard is rebuilt from it and shuffled
            // again.
            override fun onCurrentChanged(currentStr: String) {
                populateLetters(currentStr)
            }

            override fun onCharDeleted(deleteStr: String) {
                if (adapter != null) {
                    adapter!!.addData(deleteStr)
                    adapter!!.notifyItemInserted(adapter!!.data.size - 1)
                }
            }

            // A finished word makes the presenter draw the next one.
            override fun onComplete() {
                presenter?.onSpellComplete()
            }
        })

        requireView().findViewById<WordAudioView>(R.id.sort_audio_iv).setOnClickListener {
            currentWord?.apply {
                // Missing UK or US audio links are passed as empty strings.
                requireView().findViewById<WordAudioView>(R.id.sort_audio_iv).toggleAudio(phoneticUKAudio ?: "", phoneticUSAudio ?: "", true)
            }
        }
    }

    override fun setExplainVisible(show: Boolean) {
        animateExplain(show)
    }

    fun setListener(listener: WordStudyCompleteListener) {
        this.listener = listener
    }

    override fun showWord(data: WordStudyToolBean.WordInfo) {
        currentWord = data
        requireView().findViewById<WordAudioView>(R.id.sort_audio_iv).toggleAudio(data.phoneticUKAudio ?: "", data.phoneticUSAudio ?: "", true)
        // Only the first meaning is shown, so meaningList must not be empty; a part of speech is
        // joined with no separator, so "n." and "cat" give "n.cat".
        requireView().findViewById<TextView>(R.id.sort_pho_tv).text = if (data.meaningList[0].partOfSpeech.isNullOrEmpty()) data.meaningList[0].meaning else "${data.meaningList[0].partOfSpeech}${data.meaningList[0].meaning}"
        requireView().findViewById<WordStudySortLayout>(R.id.sort_word_ll).setData(data.word, presenter!!)
        // The keyboard starts from every letter of the word, shuffled.
        populateLetters(data.word)
    }
}
