/*
 * Click handler that closes the given activity when any view is clicked.
 */
package com.belvatia.activity.utils

import android.app.Activity
import android.view.View

class FinishClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
