/*
 * Shows the student videos in a two-column grid. onCreate sets the title and layout, shows the
 * loading state, then asks HomeRepository for the list. The success callback picks the empty or
 * content state and installs an adapter whose item tap opens the player for that item's video id.
 * The failure callback shows the error state.
 */
package com.belvatia.activity.ui.highlight.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.StudentStyleBean
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.highlight.StudentHighlightActivity
import com.belvatia.activity.ui.main.home.StudentStyleAdapter
import kotlinx.android.synthetic.main.activity_home_more_list.*

/**
 * 学员风采：全部学员视频，两列，点击播放该学员的视频。
 */
class StudentHighlightListActivity : BaseActivity() {

    companion object {
        /**
         * With a null context the safe call skips startActivity, so nothing opens.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, StudentHighlightListActivity::class.java))
        }
    }

    override fun provideLayout() = R.layout.activity_home_more_list

    override fun enableMultiStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.start_student_highlight_title))
        more_list_rv.layoutManager = GridLayoutManager(this, 2)
        showContentLoading()
        HomeRepository.instance.loadStudentStyleData(this, {
            // The adapter is set even when the list is empty, so the grid holds no stale rows
            // behind the empty state.
            if (it.isEmpty()) showEmpty() else showContent()
            more_list_rv.adapter = StudentStyleAdapter(it, object : StudentStyleAdapter.ItemClickListener {
                override fun onItemClick(item: StudentStyleBean.StudentStyleData) {
                    StudentHighlightActivity.launch(this@StudentHighlightListActivity, item.videoId)
                }
            })
        }, {
            showError()
        })
    }
}
