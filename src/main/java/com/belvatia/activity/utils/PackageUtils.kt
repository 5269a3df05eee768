/*
 * Reads the version name of the app's own package, returning an empty string if the lookup throws.
 */
package com.belvatia.activity.utils

import android.content.Context
import com.elvishew.xlog.XLog

object PackageUtils {
    fun getAppVersion(context: Context): String {
        var version = ""
        try {
            val pkgManager = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pkgManager.versionName
        } catch (e: Exception) {
            XLog.e(e.message)
        }

        return version
    }
}
