/*
 * Shows a finished dictation's result as a full-screen fragment that slides in from the bottom.
 * newInstance packs the score, right count, words and word bitmaps into the arguments.
 * onViewCreated wires the close and correction buttons and the three-column grid, then creates and
 * starts the presenter. The presenter then drives the view through setStar, setText, hideText,
 * onWordsLoaded and showWordDialog, and ends the screen through dismiss or dismissToMain.
 */
package com.belvatia.activity.ui.dictation.result

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.utils.SizeUtils
import com.belvatia.activity.widget.dialog.WrongWordDialog

import kotlinx.android.synthetic.main.fragment_dictation_result.*

import me.yokeyword.fragmentation.anim.FragmentAnimator

class DictationResultFragment : BaseFragment(), DictationResultContract.View {

    companion object {
        /**
         * putParcelableArrayList needs Parcelable elements, so DictationWordData has to implement
         * Parcelable for this to compile.
         */
        fun newInstance(score: Int, rightCount: Int, words: ArrayList<DictationWordData>, wordBitmaps: ArrayList<Bitmap>): DictationResultFragment {
            val fragment = DictationResultFragment()
            val args = Bundle()
            args.putInt("score", score)
            args.putInt("rightCount", rightCount)
            args.putParcelableArrayList("words", words)
            args.putParcelableArrayList("wordBitmaps", wordBitmaps)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until onViewCreated assigns it, so the safe calls ignore any callback that
     * arrives earlier.
     */
    private var presenter: DictationResultContract.Presenter? = null

    override fun provideLayout(): Int = R.layout.fragment_dictation_result

    override fun enableToolbar(): Boolean = false

    override fun onCreateFragmentAnimator(): FragmentAnimator = BottomPopAnimator()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with cancelFullScreen in onDestroyView.
        fullScreen()

        rl_result.setShareButtonVisible(false)
        iv_close.setOnClickListener {
            presenter?.popToMain()
        }

        // The span count of 3 set here is read back by GridLayoutItemDecoration to find the first
        // column.
        recycler_view.layoutManager = GridLayoutManager(context, 3)
        recycler_view.addItemDecoration(GridLayoutItemDecoration())
        sb_correct_wrong_words.setOnClickListener { presenter?.dealWrongWords() }

        // Built after the listeners are set; inflated is called separately, on first appearance,
        // after start.
        presenter = DictationResultPresenter(context, this)
        presenter?.start()

    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelFullScreen()
    }

    override fun setStar(star: Int) {
        // The lambda runs 200 ms later, when the view may already be destroyed, hence the safe
        // call inside it.
        rl_result.postDelayed({
            rl_result?.setStar(star)
        }, 200)
    }

    override fun setText(text: String) {
        sb_correct_wrong_words.text = text
    }

    override fun hideText() {
        sb_correct_wrong_words.visibility = View.GONE
    }

    override fun onWordsLoaded(words: List<DictationWordData>) {
        // Each call replaces the adapter, and the tapped position goes to the presenter unchanged.
        val adapter = DictationReportAdapter(words)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            presenter?.onClickWord(position)
        }
    }

    override fun showWordDialog(word: String, bitmap: Bitmap, right: Boolean) {
        // The dialog is shown only while the fragment still has a context.
        context?.let {
            WrongWordDialog(it)
                .setWord(word)
                .setWordBitmap(bitmap)
                .setRight(right)
                .show()
        }
    }

    override fun dismiss(data: Bundle) {
        // Returns RESULT_OK with the presenter's bundle, whereas dismissToMain returns
        // RESULT_CANCELED with an empty bundle.
        setFragmentResult(Activity.RESULT_OK, data)
        pop()
    }

    override fun dismissToMain() {
        setFragmentResult(Activity.RESULT_CANCELED, Bundle())
        pop()
    }

    class GridLayoutItemDecoration : RecyclerView.ItemDecoration {

        companion object {
            /**
             * A fourth view type that, like the adapter's header, footer and loading types, gets
             * no spacing.
             */
            private val SECTION_HEADER_VIEW = 0x444
        }

        /**
         * Defaults to 6 dp converted to pixels; the second constructor takes a raw pixel value
         * instead.
         */
        private var mSpace = SizeUtils.dp2px(6F)

        constructor() : super()

        constructor(space: Int) : super() {
            mSpace = space
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Throws ClassCastException if the grid's adapter is not a BaseQuickAdapter.
            val headerCount =
                (parent.adapter as BaseQuickAdapter<*, *>).headerLayoutCount
            // Counts positions among the data items only, so with one header the child at layout
            // position 4 becomes item 3.
            val itemPosition = parent.getChildLayoutPosition(view) - headerCount
            val manager = (parent.layoutManager as GridLayoutManager)
            val spanCount = manager.spanCount
            val itemViewType = parent.adapter!!.getItemViewType(itemPosition)
            // Only regular items get spacing; header, footer and loading views are skipped
            if (itemViewType != SECTION_HEADER_VIEW
                && itemViewType != BaseQuickAdapter.HEADER_VIEW
                && itemViewType != BaseQuickAdapter.FOOTER_VIEW
                && itemViewType != BaseQuickAdapter.LOADING_VIEW) {
                // With spanCount 3, items 0, 3 and 6 start a row and get no left gap, while items
                // 1, 2, 4 and 5 get mSpace on the left.
                if (itemPosition % spanCount != 0) {
                    outRect.set(mSpace, 0, 0, 0)
                }
                // Every spaced item gets mSpace below it, including those in the last row.
                outRect.bottom = mSpace
            }
        }
    }

}
