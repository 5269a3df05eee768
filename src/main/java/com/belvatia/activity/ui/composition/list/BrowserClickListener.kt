/*
 * Click handler for a dialog button; it opens the VIP web page in BrowserActivity, launched from
 * the dialog's context.
 */
package com.belvatia.activity.ui.composition.list

import android.view.View

import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.widget.dialog.AppDialog

/**
 * 跳转到会员页面
 * */

class BrowserClickListener(private val dialog: AppDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        BrowserActivity.launch(dialog.context, WebUrls.vipUrl, 0)
    }

}
