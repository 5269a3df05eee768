/*
 * Shows the key-point home page as three grids, one each for Chinese, math and English.
 * onViewCreated configures the grids and starts the presenter, whose start sets the title. The
 * first appearance and the retry button both ask the presenter for the catalog. Each subject's
 * data comes back through its own init method, which either hides that subject's section or
 * attaches an adapter whose clicks open an exercise for the item.
 */
package com.belvatia.activity.ui.keypoint

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.belvatia.activity.R
import com.belvatia.activity.data.model.KeyPointData
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.ui.base.BaseFragment

/**
 * 知识点树主页
 */
class KeyPointMainFragment : BaseFragment(), KeyPointMainContract.View {

    private var presenter: KeyPointMainContract.Presenter? = null

    override fun provideLayout(): Int = R.layout.fragment_key_point_main

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fixed title is set first; the presenter's start then replaces it with one carrying the
        // grade when an account exists, so this call must stay before start.
        setTitle("知识点")
        setRetryClickListener(View.OnClickListener {
            presenter?.requestCatalog()
        })
        // Three columns per row; nested scrolling is turned off so the grid does not run its own
        // nested scroll inside its parent.
        with(requireView().findViewById<RecyclerView>(R.id.rv_chinese)) {
            layoutManager = GridLayoutManager(this@KeyPointMainFragment.context, 3)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
        with(requireView().findViewById<RecyclerView>(R.id.rv_math)) {
            layoutManager = GridLayoutManager(this@KeyPointMainFragment.context, 3)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
        with(requireView().findViewById<RecyclerView>(R.id.rv_english)) {
            layoutManager = GridLayoutManager(this@KeyPointMainFragment.context, 3)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
        presenter = KeyPointMainPresenter(context, this)
        presenter?.start()
    }

    /**
     * The catalog is fetched here rather than in onViewCreated; any later fetch comes from the
     * retry listener.
     */
    override fun onFirstAppear() {
        presenter?.requestCatalog()
    }

    override fun initChineseAdapter(chinese: KeyPointData?) {
        // A missing subject or one with an empty list hides the whole section rather than leaving
        // an empty grid; math and English below follow the same rule.
        if (chinese == null || chinese.know.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.sll_chinese).visibility = android.view.View.GONE
            return
        }
        val adapter = KeyPointMainAdapter(chinese.know!!)
        bindAdapterItemClickListener(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv_chinese).adapter = adapter
    }

    override fun initMathAdapter(math: KeyPointData?) {
        if (math == null || math.know.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.sll_math).visibility = android.view.View.GONE
            return
        }
        val adapter = KeyPointMainAdapter(math.know!!)
        bindAdapterItemClickListener(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv_math).adapter = adapter
    }

    override fun initEnglishAdapter(english: KeyPointData?) {
        if (english == null || english.know.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.sll_english).visibility = android.view.View.GONE
            return
        }
        val adapter = KeyPointMainAdapter(english.know!!)
        bindAdapterItemClickListener(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv_english).adapter = adapter
    }

    private fun bindAdapterItemClickListener(adapter: KeyPointMainAdapter) {
        // Opens the exercise for the clicked item's id and name; nothing happens if the fragment
        // has no context or the position has no item.
        adapter.setOnItemClickListener { _, _, position ->
            context?.let { ctx ->
                adapter.getItem(position)?.let {
                    ShellActivity.startKeyPointExercise(ctx, it.id, it.name)
                }
            }
        }
    }

    override fun enableMultiStatus(): Boolean = true
}
