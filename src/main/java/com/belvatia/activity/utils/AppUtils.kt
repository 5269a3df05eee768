/*
 * Holds app-wide helpers that read package details, open the store page, warn about music volume
 * and check whether the app's task is on top.
 */
package com.belvatia.activity.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.belvatia.activity.AppLike
import com.belvatia.activity.R

object AppUtils {

    /**
     * Looks up this app's own package, returning null after printing the stack trace if it cannot
     * be found.
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        val pm = context.packageManager
        var pi: PackageInfo? = null
        try {
            pi = pm.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return pi
    }

    /**
     * Returns true after opening the market link for this package if some app resolves it;
     * otherwise shows a toast and returns false.
     */
    fun jumpAppStore() : Boolean{
        val uri = Uri.parse("market://details?id=${AppLike.instance.packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if(intent.resolveActivity(AppLike.instance.packageManager) != null) {
            AppLike.instance.startActivity(intent)
            return true
        } else {
            AppLike.instance.toast("请先安装应用市场！")
        }
        return false
    }

    /**
     * Does nothing for a null context; a volume of exactly 0 shows the unavailable message, one at
     * or below 0.2 shows the low message, and one above that, such as 0.5, shows nothing.
     */
    fun checkVolume(context: Context?) {
        context?.apply {
            if (AudioUtils.getCurrentMusicVolume(this) == 0f) {
                val message = getString(R.string.course_volume_unavailable)
                toast(message)
            } else if (AudioUtils.getCurrentMusicVolume(this) <= 0.2f) {
                val message = getString(R.string.course_volume_low)
                toast(message)
            }
        }

    }

    fun isRunningForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Return a list of the tasks that are currently running,
        // with the most recent being first and older ones after in order.
        // Taken 1 inside get because we need the top most activity

        val taskInfo = am.getRunningTasks(1)
        // True only when the newest task's top activity belongs to this package; a null or empty
        // list gives false.
        if (!taskInfo.isNullOrEmpty()) {
            val componentInfo = taskInfo[0].topActivity
            if (componentInfo != null && componentInfo.packageName == context.packageName) {
                return true
            }
        }

        return false
    }
}
