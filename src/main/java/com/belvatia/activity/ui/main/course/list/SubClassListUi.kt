/*
 * Screen contract through which the sub-class list's logic pushes the banner, video, sub-class
 * data, button states and list contents, starts navigation with an Intent and switches the loading
 * state.
 */
package com.belvatia.activity.ui.main.course.list

import android.content.Intent
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.ui.base.BaseView

interface SubClassListUi: BaseView {

    fun showBanner(bannerImage: BannerEntranceInfoBean.BannerImage)

    fun showVideo(videoData: SubClassData.VideoData)

    fun showSubClassData(subClassData: SubClassData, show: Boolean)

    /**
     * The five flags are positional and cover, in order, the previous, next, exercise, preview and
     * certificates controls.
     */
    fun setButtonsEnabled(preEnabled: Boolean, nextEnabled: Boolean, exerciseEnabled: Boolean, preViewEnabled: Boolean, certificatesEnabled: Boolean)

    fun showSubClassList(position: Int, videoUrl: String, exerciseList: List<SubClassListAdapter.Item>, leadList: List<SubClassListAdapter.Item>, shouldShowOnExpand: Boolean)

    fun navigateTo(intent: Intent)

    fun setLoading(loading: Boolean)
}
