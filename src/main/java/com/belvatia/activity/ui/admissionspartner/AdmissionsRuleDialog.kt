/*
 * Shows a rule dialog whose content layout the caller passes in, set to 0.8 of the width scale,
 * with one close image that dismisses it.
 */
package com.belvatia.activity.ui.admissionspartner

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.belvatia.activity.R
import com.flyco.dialog.widget.base.BaseDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AdmissionsRuleDialog(context: Context, private val layoutResId: Int) : BaseDialog<AdmissionsRuleDialog>(context) {

    override fun onCreateView(): View {
        widthScale(0.8f)
        val view = View.inflate(context, layoutResId, null)
        // The passed layout must contain admissions_rule_close, or findViewById returns null and
        // this call fails.
        view.findViewById<ImageView>(R.id.admissions_rule_close)
                .setOnClickListener {
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        return view
    }

    override fun setUiBeforShow() {

    }

}
