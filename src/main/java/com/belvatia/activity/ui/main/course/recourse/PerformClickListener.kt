/*
 * Passes a click on a child view on to the given row view.
 */
package com.belvatia.activity.ui.main.course.recourse

import android.view.View

internal class PerformClickListener(private val itemView: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        itemView.performClick()
    }

}
