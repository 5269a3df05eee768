/*
 * Home key callback whose home and recent-apps handlers both do nothing.
 */
package com.belvatia.activity.ui.live

import com.belvatia.activity.lelink.HomeNavigationListener

class EmptyNavigationListener : HomeNavigationListener.HomeKeyCallback {
    override fun onHomePressed() {
        
    }

    override fun onRecentAppsPressed() {
        
    }
}
