/*
 * Shows or hides a shadow view from scroll position by installing a listener on the scroll view.
 */
package com.belvatia.activity.utils

import android.view.View
import com.belvatia.activity.widget.ObservableScrollView
import kotlin.math.abs

object ToolbarShadowHelper {

    fun bindShadow2ScrollView(shadow: View?, scrollView: ObservableScrollView?) {
        if (shadow == null || scrollView == null) return
        scrollView.setScrollChangedListener(object : ObservableScrollView.ScrollChangedListener {
            override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
                // For example, a t of 3 hides the shadow (GONE also frees its layout space), while
                // a t of 5 or -7 shows it.
                if (abs(t) >= 5)
                    shadow.visibility=View.VISIBLE
                else
                    shadow.visibility= View.GONE
            }
        })
    }

}
