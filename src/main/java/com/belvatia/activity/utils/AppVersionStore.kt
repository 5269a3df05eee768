/*
 * Classifies the launch by comparing the stored last version with the current one; launchMode
 * reads NORMAL until mark runs.
 */
package com.belvatia.activity.utils

import android.content.Context

object AppVersionStore {

    const val NEW = 0
    const val UPDATE = 1
    const val NORMAL = 2

    var launchMode = NORMAL

    /**
     * No stored version gives NEW and saves the current one; a change, e.g. stored 1.0 and now
     * 1.1, gives UPDATE and saves 1.1.
     */
    fun mark(context: Context) {
        val last = PreferenceStore.getLastAppVersion(context)
        val now = PackageUtils.getAppVersion(context)
        if (last.isNullOrEmpty()) {
            launchMode = NEW
            PreferenceStore.setLastAppVersion(context, now)
        } else if (!last.equals(now)) {
            launchMode = UPDATE
            PreferenceStore.setLastAppVersion(context, now)
        } else {
            launchMode = NORMAL
        }
    }
}
