/*
 * Forwards a tap on the punch guide highlight to the PunchView after logging an analytics event,
 * so the guide reuses the view's own click handling.
 */
package com.belvatia.activity.ui.main.course.single

import android.view.View
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.widget.PunchView

internal class PunchGuideClickListener(private val punchView: PunchView)
    : View.OnClickListener {

    override fun onClick(v: View) {
        SensorsAnalyticsHelper.trackEvent("click_course_list_mask_guidance")
        punchView.performClick()
    }
}
