/*
 * Defines how the splash screen's view and presenter talk: the view exposes its Activity,
 * countdown ticks, navigation and ad loading, while the presenter requests permissions and stops.
 */
package com.belvatia.activity.ui.splash

import android.app.Activity

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface SplashContract {

    interface View: BaseView {

        val activity: Activity

        fun onTick(left: Int)

        fun goNextPage()

        /**
         * 加载广告
         *
         * @param path 本地路径
         * @param url  网络地址
         */
        fun loadAd(path: String, url: String)

    }

    interface Presenter: BasePresenter {

        fun startRequestPermission()

        fun stop()

    }

}
