/*
 * Declares the screen side of the course-selection page: the presenter calls showMainTypes and
 * showCourses after a successful home load, showBanner or showNoBanner from the banner result, and
 * refreshUserInfo after login or user-info events.
 */
package com.belvatia.activity.ui.main.select

import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.SelectCourseHomeBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.main.select.single.SelectCourseSingleAdapter

interface SelectCourseView : BaseView {
    fun showMainTypes(mainTypes: List<SelectCourseHomeBean.TypeCourse>, isCampExpired: Boolean)
    fun showCourses(chineseItems: ArrayList<SelectCourseSingleAdapter.Item>,
                    mathItems: ArrayList<SelectCourseSingleAdapter.Item>,
                    englishItems: ArrayList<SelectCourseSingleAdapter.Item>)

    fun showBanner(banner: BannerEntranceInfoBean.BannerEntrance)
    fun showNoBanner()
    fun refreshUserInfo()
}
