package com.belvatia.activity

import android.content.Context

/**
 * Reads the device's advertising ids (OAID, VAID, AAID) for the launch report. The vendors' id
 * service is not part of this build, so every request ends at once with no ids.
 */
class OaidHelper {

    interface OaidListener {
        fun onOaidResult(success: Boolean, oaid: String?, vaid: String?, aaid: String?)
    }

    private var listener: OaidListener? = null

    fun setListener(listener: OaidListener) {
        this.listener = listener
    }

    fun init(context: Context) {
        listener?.onOaidResult(false, null, null, null)
    }
}
