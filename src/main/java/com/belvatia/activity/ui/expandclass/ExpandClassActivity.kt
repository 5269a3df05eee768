/*
 * Lists the extra-class courses in a recycler view, loaded once through HomeRepository with this
 * activity as owner. The result drives the screen's multi-state layout: loading first, then
 * content or empty, and an error state on failure. Each row shows the course cover, its titles and
 * a finished or begin tag. A tap either sends a guest to log in or opens the course's trial detail
 * page.
 */
package com.belvatia.activity.ui.expandclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ExpandCourseBean
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity
import kotlinx.android.synthetic.main.activity_home_more_list.*
import kotlinx.android.synthetic.main.item_home_free_camp.view.*

/**
 * 课外班：首页“更多”打开的全部课外班课程列表，与首页同一数据，点击进入课程详情。
 */
class ExpandClassActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, ExpandClassActivity::class.java))
        }
    }

    override fun provideLayout() = R.layout.activity_home_more_list

    // Enables the loading, empty and error states used in onCreate.
    override fun enableMultiStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.start_expand_class_title))
        more_list_rv.layoutManager = LinearLayoutManager(this)
        showContentLoading()
        HomeRepository.instance.loadExpandCourses(this, 1, {
            // The adapter is set even for an empty list, so the recycler view simply shows no rows
            // behind the empty state.
            if (it.isEmpty()) showEmpty() else showContent()
            more_list_rv.adapter = Adapter(it)
        }, {
            showError()
        })
    }

    private class Adapter(val items: List<ExpandCourseBean.ExpandCourseData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_free_camp, parent, false)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val course = items[position]
            holder.itemView.apply {
                XXBImageLoader.instance.displayImage(context, course.image, freeCampCover)
                freeCampTitle.text = course.classTitle
                freeCampCourseTitle.text = course.courseTitle
                // A course whose status equals SHARED shows the finished tag and opens as
                // unlocked; any other status shows the begin tag and stays locked.
                val isFinished = course.status == ExpandCourseBean.SHARED
                status.setImageResource(if (isFinished) R.mipmap.tag_finished else R.mipmap.tag_begin)
                setOnClickListener {
                    // Guests are sent to the login page instead of the course.
                    if (AppLike.instance.isGuest) {
                        (context as? BaseActivity)?.openLoginPage()
                    } else {
                        SubsectionDetailActivity.startTrial(context, subsectionId = course.classId, isHomeFreeCourse = true, unlocked = isFinished)
                    }
                }
            }
        }
    }
}
