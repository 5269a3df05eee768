/*
 * Opens a course's detail page in the in-app browser when a row of the single-subject course list
 * is tapped. The page URL is built from the row's course id and goods id.
 */
package com.belvatia.activity.ui.main.select.single

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.ui.browser.BrowserActivity

internal class ItemClickListener(
    private val courseAdapter: SelectCourseSingleAdapter,
    private val fragment: SelectCourseSingleFragment,
    subject: Int
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Header rows carry no course, so this chain yields null and the tap is ignored. A missing
        // goods id falls back to 0.
        courseAdapter.getItem(position)?.course?.courseId?.let {
            BrowserActivity.launch(
                fragment.context,
                WebUrls.buildCourseDetailUrl(it, courseAdapter.getItem(position)?.course?.goodId ?: 0),
                null
            )
        }
    }

}
