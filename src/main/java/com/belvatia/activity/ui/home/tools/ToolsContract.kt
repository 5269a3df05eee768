/*
 * Pairs the tools screen with its presenter: the view shows banner ads and two icon grids and
 * opens destination screens, while the presenter reacts to lifecycle steps and to banner and icon
 * clicks.
 */
package com.belvatia.activity.ui.home.tools

import com.belvatia.activity.data.model.IToolsIcon
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface ToolsContract {
    interface View: BaseView {

        fun loadBannerAds(urls: MutableList<String>)

        fun loadSubjectIcons(icons: List<IToolsIcon>)

        fun loadToolsIcons(icons: List<IToolsIcon>)

        fun notifySubjectIconsChanged()

        fun goLogin()

        fun openAd(url: String)

        fun openBrowser(url: String)

        fun openChinese()

        fun openMath()

        fun openEnglish()

        fun openDictation()

        fun openWord()

        fun openArithmetic()

        fun openSpeaking()

        fun openListening()

        fun openWrongNote()

        fun openKeyPoint()

        fun openComposition()

        fun openDictionary()

        fun openStory()

        fun openFingerReader()
    }

    interface Presenter: BasePresenter {

        /**
         * Called once the lazily inflated layout exists, because the view's load methods need
         * those widgets.
         */
        fun inflated()

        fun onClickBanner(position: Int)

        /**
         * icon can be null because the view passes the adapter's item lookup straight through.
         */
        fun onClickIcon(position: Int, icon: IToolsIcon?)

        fun stop()
    }
}
