/*
 * Shows a connection-lost notice at 80% of the screen width, with a single button that runs the
 * listener given to setListener.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class ConnectLostDialog(context: Context) : BaseDialog<ConnectLostDialog>(context) {
    private var listener: View.OnClickListener? = null

    fun setListener(l: View.OnClickListener?) {
        listener = l
    }

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_connect_lost, null)
    }

    override fun setUiBeforShow() {
        // A null listener leaves the button without a click handler, and nothing here dismisses
        // the dialog.
        findViewById<TextView>(R.id.known).setOnClickListener(listener)
    }
}
