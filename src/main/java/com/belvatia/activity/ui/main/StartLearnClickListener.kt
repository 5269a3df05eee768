/*
 * Records the start-learning click in analytics, then posts HomeCampClickGuidedNotify(true) on the
 * default EventBus; MainActivity uses it as the home guide's target-tap handler.
 */
package com.belvatia.activity.ui.main

import android.view.View
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.event.HomeCampClickGuidedNotify
import org.greenrobot.eventbus.EventBus

/**
 * 开始学习
 */
internal object StartLearnClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SensorsAnalyticsHelper.trackEvent("click_start_to_learn_button")

        EventBus.getDefault().post(HomeCampClickGuidedNotify(true))
    }
}
