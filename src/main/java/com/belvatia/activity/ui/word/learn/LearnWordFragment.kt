/*
 * Hosts a pager of single-word learning pages with previous, next and exercise buttons, and
 * forwards page selection and exercise clicks to a presenter. The presenter is created and started
 * in onViewCreated, and inflated is called on first appearance. The presenter then calls
 * onWordLoaded to install the adapter and jump to the start index, and it swaps the next and
 * exercise buttons through the show and hide methods. Dragging past either end of the pager shows
 * a toast instead of moving.
 */
package com.belvatia.activity.ui.word.learn

import android.os.Bundle
import androidx.viewpager.widget.ViewPager

import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment
import com.belvatia.activity.ui.word.learn.single.LearnWordPresenter
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.BorderEventViewPager

import kotlinx.android.synthetic.main.fragment_learn_word.*

class LearnWordFragment : BaseFragment(), LearnWordContract.View {

    companion object {
        /**
         * Stores the words, start index, unit id and book id under fixed keys. The words must be
         * an ArrayList of parcelables so that they fit into the bundle.
         */
        fun newInstance(words: ArrayList<ReciteWord>, index: Int, unitId: Long, bookId: Long): LearnWordFragment {
            val fragment = LearnWordFragment()
            val args = Bundle()
            args.putParcelableArrayList("words", words)
            args.putInt("index", index)
            args.putLong("unitId", unitId)
            args.putLong("bookId", bookId)
            fragment.arguments = args
            return fragment
        }
    }

    private var presenter: LearnWordContract.Presenter? = null
    // Assigned only in onWordLoaded, so reading it before the presenter delivers words throws.
    private lateinit var adapter : LearnWordAdapter

    override fun provideLayout(): Int {
        return R.layout.fragment_learn_word
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("单词学习")
        vpf_back_word_study.pageMargin = SizeUtils.dp2px(26f)
        // The custom pager reports drags beyond the first or last page, and each one becomes a
        // toast instead of a page change.
        vpf_back_word_study.setBounderEventListener(object : BorderEventViewPager.BounderEventListener {

            override fun leftBounder() {
                toast("已经是第一页了")
            }

            override fun rightBounder() {
                toast("已经是最后一页了")
            }
        })

        vpf_back_word_study.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only selection is forwarded to the presenter, and the scroll callbacks stay empty.
            override fun onPageSelected(position: Int) {
                presenter?.onPageSelected(position)
            }
        })

        // Each button steps the current item by one. ViewPager clamps out-of-range values, so
        // pressing previous on page 0 leaves the pager there.
        sb_previous.setOnClickListener { vpf_back_word_study.currentItem = vpf_back_word_study.currentItem - 1 }
        sb_next.setOnClickListener { vpf_back_word_study.currentItem = vpf_back_word_study.currentItem + 1 }
        sb_test.setOnClickListener { presenter?.goExercise() }

        // The listeners above are set before the presenter exists, so any event they get earlier
        // is skipped by the ?. calls.
        presenter = LearnWordPresenter(context, this)
        presenter?.start()
    }

    // Words are requested here rather than in onViewCreated, so the pager is only filled when the
    // fragment first appears.
    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onWordLoaded(bookId: Long, words: List<ReciteWord>, index: Int) {
        // Uses childFragmentManager because the pages are nested inside this fragment. Each call
        // replaces any earlier adapter.
        adapter = LearnWordAdapter(childFragmentManager, words, bookId)
        vpf_back_word_study.adapter = adapter
        vpf_back_word_study.currentItem = index
    }

    override fun setPageIndex(text: String) {
        tv_back_word_study.text = text
    }

    // The exercise button takes the place of next, and hideExerciseBtn reverses the swap, so these
    // two methods never leave both visible.
    override fun showExerciseBtn() {
        sb_test.visibility = android.view.View.VISIBLE
        sb_next.visibility = android.view.View.GONE
    }

    override fun hideExerciseBtn() {
        sb_test.visibility = android.view.View.GONE
        sb_next.visibility = android.view.View.VISIBLE
    }

    override fun goExercise(exercise: WordExerciseFragment) {
        start(exercise)
    }
}
