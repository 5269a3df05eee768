/*
 * View type for the first red packet screen, adding nothing to BaseView.
 */
package com.belvatia.activity.ui.guide.redpacket

import com.belvatia.activity.ui.base.BaseView

interface GuideRedPacketMainView : BaseView
