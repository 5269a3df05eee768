/*
 * Shows one subject's knowledge list with pull-to-refresh. newInstance stores the subject number
 * in the arguments, and the presenter reads it when it is started in onViewCreated. Loading begins
 * by triggering a refresh. onRefresh asks the presenter to load, and results come back through
 * showKnowledgeList and finishRefresh. The presenter is stopped in onDestroyView so it stops
 * receiving events.
 */
package com.belvatia.activity.ui.keypoint.single

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.KnowledgeMainBean
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.keypoint.exercise.KeyPointExerciseActivity
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView
import kotlinx.android.synthetic.main.fragment_key_point_single.*
import kotlinx.android.synthetic.main.list_empty_layout.view.*

class KeyPointSingleFragment : BaseFragment(), KeypointSingleView, SpringView.OnFreshListener {

    companion object Factory {
        fun newInstance(subject: Int): KeyPointSingleFragment {
            val fragment = KeyPointSingleFragment()
            val bundle = Bundle()
            bundle.putInt("subject", subject)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Built once per fragment instance, so it outlives view recreation. A tapped section opens the
    // exercise screen with its id and name.
    private val adapter: KeyPointSingleAdapter = KeyPointSingleAdapter(arrayListOf(), object : KeyPointSingleAdapter.OnSectionClickListener {
        override fun onSectionClick(section: KnowledgeMainBean.Section?) {
            section?.let {
                KeyPointExerciseActivity.start(context, it.id, it.name)
            }
        }
    })

    // Inflated the first time the list is empty, parented on sectionsRv, which must exist by then.
    private val emptyView by lazy {
        val empty = LayoutInflater.from(context).inflate(R.layout.list_empty_layout, sectionsRv, false)
        empty.empty_image.setImageResource(R.drawable.no_search_result)
        empty.empty_text.text = "老师正在整理中..."
        empty
    }

    private var presenter: KeyPointSinglePresenterContract? = null

    override fun provideLayout(): Int = R.layout.fragment_key_point_single

    override fun showKnowledgeList(list: List<KnowledgeMainBean.Data>) {
        // The empty view is attached only when the result is empty, and it stays attached for
        // later loads.
        if (list.isNullOrEmpty()) {
            adapter.setEmptyView(emptyView)
        }
        adapter.replaceData(list)
    }

    override fun finishRefresh() {
        sv_refresh.onFinishFreshAndLoad()
    }

    override fun onRetryClick() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
    }

    override fun onRefresh() {
        presenter?.loadSections()
    }

    override fun showEmpty() {
        // Posting defers the refresh until the view's queue runs it, and the safe calls skip it if
        // the view is gone.
        sv_refresh?.post {
            sv_refresh?.callFresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired only while a context exists, but the presenter is started either way.
        context?.let {
            sv_refresh.setHeader(FrameAnimationHeader(it))
            sv_refresh.setListener(this)
            sectionsRv.layoutManager = LinearLayoutManager(it)
            sectionsRv.adapter = adapter
        }
        presenter = KeyPointSinglePresenter(context, this)
        presenter?.start()
    }

}
