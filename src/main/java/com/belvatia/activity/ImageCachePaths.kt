/*
 * Resolves the files directory once, when the object initializes, and derives fixed jpg paths for
 * splash, daily and invitation images from it.
 */
package com.belvatia.activity

import com.belvatia.activity.utils.StorageUtils

object ImageCachePaths {
    private val cacheDir = StorageUtils.getFilesDir(AppLike.instance, true).absolutePath
    private val splashPath = "$cacheDir/splash.jpg"
    private val dailyPath = "$cacheDir/daily.jpg"

    fun getCacheDir(): String {
        return cacheDir
    }

    fun getSplashPath(): String {
        return splashPath
    }

    fun getDailyPath(): String {
        return dailyPath
    }

    fun getInvitationPath(): String {
        return invitationPath
    }

    /**
     * This is initialized together with the other properties at object load, so the getter above
     * sees it.
     */
    private val invitationPath = "$cacheDir/invitation.jpg"
}
