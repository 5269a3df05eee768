/*
 * Records the course book module click in analytics, then posts SubjectClickGuidedNotify(true) on
 * the default EventBus; MainActivity uses it as the course book guide's target-tap handler.
 */
package com.belvatia.activity.ui.main

import android.view.View
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.event.SubjectClickGuidedNotify
import org.greenrobot.eventbus.EventBus

/**
 * 课程-课本
 */
internal object CourseBookClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SensorsAnalyticsHelper.trackEvent("click_course_book_module")
        EventBus.getDefault().post(SubjectClickGuidedNotify(true))
    }
}
