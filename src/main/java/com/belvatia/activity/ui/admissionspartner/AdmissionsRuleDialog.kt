package com.belvatia.activity.ui.admissionspartner

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.belvatia.activity.R
import com.flyco.dialog.d.b.a_2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AdmissionsRuleDialog(context: Context, private val layoutResId: Int) : a_2<AdmissionsRuleDialog>(context) {

    override fun b(): View {
        c(0.8f)
        // The layout passed in must contain an admissions_rule_close view, or the listener call
        // below throws.
        val view = View.inflate(context, layoutResId, null)
        view.findViewById<ImageView>(R.id.admissions_rule_close)
                .setOnClickListener {
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        return view
    }

    override fun c() {

    }

}
