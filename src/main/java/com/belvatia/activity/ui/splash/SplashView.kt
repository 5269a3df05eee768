/*
 * Callbacks the splash presenter uses for media, countdown, guide video and onboarding.
 */
package com.belvatia.activity.ui.splash

import android.net.Uri
import com.belvatia.activity.ui.base.BaseView

interface SplashView : BaseView {
    fun showSplashMedia(videoUri: Uri?)
    fun updateCountDown(second: Int)
    fun showGuideVideo(video: String, cover: String)
    fun showOnboarding()
}
