/*
 * Adapts a no-argument lambda to View.OnClickListener, ignoring the clicked view.
 */
package com.belvatia.activity.widget.dialog

import android.view.View

internal class ThenClickListener(private val action: () -> Unit): View.OnClickListener {

    override fun onClick(view: View) {
        action()
    }
}
