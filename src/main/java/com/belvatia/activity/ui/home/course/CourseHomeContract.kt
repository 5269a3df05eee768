/*
 * Declares the contract between the course home screen and its presenter: the view exposes display
 * actions, and the presenter exposes lifecycle and loading calls.
 */
package com.belvatia.activity.ui.home.course

import android.support.annotation.DrawableRes

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

/**
 * 课程学习-Home页
 *
 */
interface CourseHomeContract {
    /**
     * Display actions the presenter can call, covering errors, unread counts, discount, login and
     * child pages.
     */
    interface View : BaseView {
        /**
         * 显示本地手机时间有误
         */
        fun showLocalTimeError()

        /**
         * 显示选择课程
         */
        fun showSelectCourse()

        /**
         * 设置未读计数
         */
        fun setUnreadReport(count: Int)
        /**
         * Unread task count, set separately from the report count.
         */
        fun setUnreadTask(count: Int)

        /**
         * 显示折扣
         */
        fun showDiscount(@DrawableRes icon: Int?)

        fun setScholar(scholar: String)

        /**
         * 去登录
         */
        fun goLogin()

        /**
         * 显示子页面
         */
        fun showChildFragments(initPageIndex: Int)
    }
    /**
     * Adds inflated, home-page loading and stop to the base presenter lifecycle.
     */
    interface Presenter: BasePresenter {

        fun inflated()

        fun requestHomePage()

        fun stop()

    }

}
