/*
 * Wraps one row of a multi-type adapter list. Which optional payload is set decides the row type,
 * and CampGuideItem carries the camp guide steps.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseItemData(
    var title: String? = null,
    var course: Course? = null,
    var campData: CampGuideItem? = null,
    var addTeacher: CourseBanner? = null,
    var activity: Activity? = null
) : MultiItemEntity, Parcelable {
    companion object {
        const val ITEM = 0
        const val TITLE = 1
        const val CAMP = 2
        const val CAMP_ADD_TEACHER = 3
        const val DISTRIBUTION_COURSE = 4
    }

    @Parcelize
    data class CampGuideItem(val steps: List<GuideStatus>, var moveValue: Int = 0) : Parcelable

    override fun getItemType(): Int {
        // The checks run in this order, so a row with both activity and course set is
        // DISTRIBUTION_COURSE. A row with no payload falls back to TITLE.
        return when {
            activity != null -> DISTRIBUTION_COURSE
            course != null -> ITEM
            campData != null -> CAMP
            addTeacher != null -> CAMP_ADD_TEACHER
            else -> TITLE
        }
    }
}
