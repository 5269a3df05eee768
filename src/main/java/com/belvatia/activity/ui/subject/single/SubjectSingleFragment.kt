/*
 * Shows a subject's catalog as headers and items and hands item taps to its presenter.
 * onViewCreated sets up the list and retry action, then builds and starts the presenter; data is
 * first parsed in onFirstAppear and again on retry, and results come back through setupAdapter and
 * goVideo. The presenter is stopped in onDestroyView. ClassDecoration reads the adapter's data to
 * decide which rows get divider space.
 */
package com.belvatia.activity.ui.subject.single

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectCatalog
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.subject.SubjectMainFragment
import com.belvatia.activity.ui.subject.video.SubjectVideoFragment

import kotlinx.android.synthetic.main.fragment_subject_single.*

class SubjectSingleFragment : BaseFragment(), SubjectSingleContract.View {

    private var presenter: SubjectSingleContract.Presenter? = null

    private var adapter: CatalogAdapter? = null

    override fun provideLayout() = R.layout.fragment_subject_single

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry reruns the same parse as the first appearance.
        setRetryClickListener(object: android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                presenter?.parseData()
            }

        })
        rv_catalog.layoutManager = LinearLayoutManager(context)
        rv_catalog.addItemDecoration(ClassDecoration())
        presenter = SubjectSinglePresenter(context, this)
        presenter?.start()
    }

    override fun onFirstAppear() {
        presenter?.parseData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun setupAdapter(sections: List<CatalogSectionBean>, type: Int) {
        // Only the first call builds the adapter, so its layouts and type are fixed then; later
        // calls replace the list contents in place and ignore type.
        if (adapter == null) {
            adapter = CatalogAdapter(R.layout.layout_subject_exercise_item, R.layout.layout_subject_exercise_unit, sections, type).apply {
                setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: android.view.View, position: Int) {
                        // The item is looked up on this fragment's adapter rather than the
                        // callback's, and may be null.
                        presenter?.onClickItem(position, this@SubjectSingleFragment.adapter?.getItem(position))
                    }

                })
            }
            rv_catalog.adapter = adapter
        } else {
            adapter?.data?.clear()
            adapter?.data?.addAll(sections)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun goVideo(video: SubjectVideoFragment) {
        (parentFragment as? SubjectMainFragment)?.start(video)
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    private inner class ClassDecoration: RecyclerView.ItemDecoration() {

        private var divider: Drawable? = null

        /**
         * Without a context the divider stays null and onDraw draws nothing.
         */
        init {
            context?.let {
                divider = ColorDrawable(ContextCompat.getColor(it, R.color.divider))
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val left = parent.paddingLeft
            val right = parent.measuredWidth - parent.paddingRight
            val childSize = parent.childCount
            for (i in 0 until childSize) {
                val child = parent.getChildAt(i)
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + layoutParams.bottomMargin
                // The 2 px height matches the bottom offset in getItemOffsets, so change both
                // together. The strip is drawn under every child, headers included; since onDraw
                // runs before the children are drawn, where no offset was reserved the next row
                // covers it.
                val bottom = top + 2
                divider?.setBounds(left, top, right, bottom)
                divider?.draw(c)
            }
        }

        // Items get a divider below them unless they are headers or the next item is a header
        override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // The last row has no lookahead: with 5 rows, position 4 fails the bound check and
            // counts as not followed by a header.
            val isNextHeader = position < (adapter?.data?.size ?: 0) - 1 && adapter?.data?.get(position + 1)?.isHeader == true
            // A null adapter yields null, not false, so no offset is reserved.
            if ((adapter?.data?.get(position)?.isHeader == false) && !isNextHeader) {
                outRect.set(0, 0, 0, 2)
            }
        }
    }

    companion object {

        /**
         * The catalog travels as a parcelable under the data key.
         */
        fun newInstance(data: SubjectCatalog): SubjectSingleFragment {
            val fragment = SubjectSingleFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
