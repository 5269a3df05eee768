/*
 * Gift screen view; showGifts receives the list and the presenter's computed ratio.
 */
package com.belvatia.activity.ui.guide.redpacket

import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.ui.base.BaseView

interface GuideRedPacketSecondView : BaseView {

    fun showGifts(list: List<WishListBean.Data>, ratio: Float)
}
