/*
 * Lists the camp classes that are waiting to start, and each row opens that class's trial detail.
 * A single request for page 1 fills both the info text and the list. The page shows loading first
 * and then moves to empty, content or error depending on the result.
 */
package com.belvatia.activity.ui.campwaitclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CampWaitClassBean
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity
import kotlinx.android.synthetic.main.activity_home_more_list.*
import kotlinx.android.synthetic.main.item_home_free_camp.view.*

/**
 * 等待开课：首页“更多”打开的全部待开课训练营课程，点击进入课程详情。
 */
class CampWaitClassActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing when the context is null.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CampWaitClassActivity::class.java))
        }
    }

    override fun provideLayout() = R.layout.activity_home_more_list

    override fun enableMultiStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.start_wait_class_title))
        more_list_rv.layoutManager = LinearLayoutManager(this)
        showContentLoading()
        // Only the first page is requested here.
        HomeRepository.instance.loadCampWaitClass(this, 1, {
            // A null class list counts as empty, so the empty state shows.
            val classes = it.classes.orEmpty()
            more_list_info.text = it.info ?: ""
            if (classes.isEmpty()) showEmpty() else showContent()
            // The adapter is replaced on every successful load, even when the list is empty.
            more_list_rv.adapter = Adapter(classes)
        }, {
            // On failure only the page state changes; the info text and the list stay untouched.
            showError()
        })
    }

    private class Adapter(val items: List<CampWaitClassBean.Clazz>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_free_camp, parent, false)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val camp = items[position]
            holder.itemView.apply {
                XXBImageLoader.instance.displayImage(context, camp.image, freeCampCover)
                freeCampTitle.text = camp.title
                freeCampCourseTitle.text = camp.subTitle
                // These rows hide the shared layout's status label.
                status.visibility = View.GONE
                setOnClickListener {
                    // Every row opens the trial detail as unlocked and as a home free course,
                    // passing the class id as the subsection id.
                    SubsectionDetailActivity.startTrial(context, subsectionId = camp.id, isHomeFreeCourse = true, unlocked = true)
                }
            }
        }
    }
}
