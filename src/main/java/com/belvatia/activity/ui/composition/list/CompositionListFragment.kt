/*
 * A paged list of compositions, either for one category or from a search. newInstance puts the
 * title into the arguments, and the presenter reads it back from there in start. onViewCreated
 * builds and starts the presenter, but the first page is only requested once the enter animation
 * ends. Each loaded page is delivered through onCompositionsLoaded. Scrolling to the end calls
 * onLoadMoreRequested, which asks the presenter for the next page. Tapping a row opens
 * CompositionDetailFragment for that item.
 */
package com.belvatia.activity.ui.composition.list

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Item
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.composition.detail.CompositionDetailFragment
import com.belvatia.activity.ui.composition.list.single.CompositionListPresenter

class CompositionListFragment : BaseFragment(), CompositionListContract.View, RequestLoadMoreListener {

    companion object {
        fun newInstance(title: String?): CompositionListFragment {
            val fragment = CompositionListFragment()
            fragment.arguments = Bundle().apply {
                putString("title", title)
            }
            return fragment
        }
    }

    private var presenter: CompositionListContract.Presenter? = null
    private var adapter: CompositionListAdapter? = null

    override fun provideLayout(): Int = R.layout.fragment_composition_list

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = CompositionListPresenter(context, this)
        presenter?.start()

        requireView().findViewById<RecyclerView>(R.id.rv_composition).apply {
            layoutManager = LinearLayoutManager(this@CompositionListFragment.context)
        }

        // Retry restarts from the first page instead of continuing with the next one.
        setRetryClickListener {
            presenter?.requestCompositions(false)
        }

    }

    /**
     * In search mode this request returns at once because no key has been entered yet.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        presenter?.requestCompositions(false)
    }

    override fun setupSearchBar() {
        val toolbar = LayoutInflater.from(context).inflate(R.layout.layout_toolbar_search, null)
        setCustomToolbarWithBack(toolbar)
        val et = toolbar.findViewById<EditText>(R.id.et_search).apply {
            hint = getString(R.string.tools_composition_search_hint)
            // Caps typed input at 20 characters; the presenter rejects an empty key with a toast.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        }

        toolbar.findViewById<ImageView>(R.id.iv_search).apply {
            setOnClickListener {
                presenter?.search(et.text.toString())
            }
        }

        showSoftInput(et)
    }

    override fun onCompositionsLoaded(loadMore: Boolean, compositions: List<Item>) {
        // The adapter is created on the first delivered page, so the list has no adapter until
        // something has loaded.
        if (adapter == null) {
            adapter = CompositionListAdapter(ArrayList())
            adapter?.run {
                setOnItemClickListener { adapter, view, position ->
                    start(CompositionDetailFragment.newInstance(this@CompositionListFragment.adapter?.getItem(position)))
                }

                // Registers this fragment so that reaching the list's end calls
                // onLoadMoreRequested.
                setOnLoadMoreListener(this@CompositionListFragment, requireView().findViewById(R.id.rv_composition))
            }

            requireView().findViewById<RecyclerView>(R.id.rv_composition).adapter = adapter

        }

        // A first-page result, including a new search, replaces the old rows rather than adding to
        // them.
        if (!loadMore)
            adapter?.data?.clear()
        adapter?.addData(compositions)

        // A page with fewer than 10 items is taken as the last one: 10 rows keep load-more on,
        // while 7 rows turn it off.
        adapter?.setEnableLoadMore(compositions.size >= 10)
        hideSoftInput()
    }

    override fun loadMoreComplete() {
        adapter?.loadMoreComplete()
    }

    override fun enableMultiStatus(): Boolean = true

    /**
     * The presenter keeps its page counter for a load-more request, so this fetches the page after
     * the last loaded one.
     */
    override fun onLoadMoreRequested() {
        presenter?.requestCompositions(true)
    }
}
