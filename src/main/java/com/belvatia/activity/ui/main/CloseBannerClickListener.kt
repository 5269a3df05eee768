/*
 * Records the banner guidance close event in analytics, then posts
 * HomeCampClickGuidedNotify(false) on the default EventBus; MainActivity uses it as the home
 * guide's outside-tap handler.
 */
package com.belvatia.activity.ui.main

import android.view.View
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.event.HomeCampClickGuidedNotify
import org.greenrobot.eventbus.EventBus

/**
 * 首页提示引导 关闭
 */
internal object CloseBannerClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SensorsAnalyticsHelper.trackEvent("close_xby_main_banner_mask_guidance")
        EventBus.getDefault().post(HomeCampClickGuidedNotify(false))
    }
}
