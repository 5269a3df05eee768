/*
 * Records the course book guidance close event in analytics, then posts
 * SubjectClickGuidedNotify(false) on the default EventBus; MainActivity uses it as the course book
 * guide's outside-tap handler.
 */
package com.belvatia.activity.ui.main

import android.view.View
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.event.SubjectClickGuidedNotify
import org.greenrobot.eventbus.EventBus

/**
 * 课程-课本 提示引导 关闭
 */
internal object CloseCourseBookClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SensorsAnalyticsHelper.trackEvent("close_course_book_mask_guidance")
        EventBus.getDefault().post(SubjectClickGuidedNotify(false))
    }
}
