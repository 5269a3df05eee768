/*
 * Drives the splash screen: start runs launch bookkeeping and reports, then either shows
 * onboarding or picks splash media through processSplashLogic. A first launch shows the default
 * media at once. A later launch plays a downloaded guide video if there is one. Otherwise it loads
 * a launch ad, and success shows a guide video with a three-second countdown. The countdown timer
 * is the only mutable state, and stop detaches and cancels it so no late finish reaches the view.
 */
package com.belvatia.activity.ui.splash

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.belvatia.activity.AppLike
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.abtest.GuideABRepository
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.http.repository.LaunchRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.config.AppConfig
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.ui.guide.helper.GuideVideoHelper
import com.belvatia.activity.ui.guide.helper.GuideVideoManager
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.SemesterUtils
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashPresenter(private val context: Context, private val view: SplashView)
    : SplashPresenterContract {

    /**
     * Set only when a launch ad loads successfully; cleared by stop.
     */
    private var countDownTimer: SplashCountDownTimer? = null

    /**
     * Nested rather than inner, so it holds the presenter explicitly. onFinish goes through that
     * reference, so after setPresenter(null) a finish shows nothing, while onTick uses its own
     * view reference.
     */
    class SplashCountDownTimer(
            private var presenter: SplashPresenter?,
            private val view: SplashView,
            millisInFuture: Long,
            countdownInterval: Long
    ) : CountdownTimer(millisInFuture, countdownInterval) {

        fun setPresenter(presenter: SplashPresenter?) {
            this.presenter = presenter
        }

        override fun onFinish() {
            presenter?.view?.showSplashMedia(null)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounds rather than truncates, so 2999 ms remaining shows 3, not 2.
            val second = Math.round(millisUntilFinished / 1000.0).toInt()
            view.updateCountDown(second)
        }

    }

    override fun start() {
        AppConfig.init(context)
        LaunchRepository.instance.postUserLaunch()
        LaunchRepository.instance.postUmengStatistics()
        CommonRepository.instance.fetchDeviceFingerprint()
        CommonRepository.instance.getUserForbiddenType()
        // This cast and the later ones require the view to be a SplashActivity; any other
        // SplashView fails with ClassCastException.
        UserRepository.instance.getBaoBei(view as SplashActivity, null, null)
        MmkvPreferences.tempTerm = SemesterUtils.getSemesterName()
        GuideVideoManager.getInstance().recordLaunch()
        if (AppConfig.getLaunchCount() == 0) {
            SensorsAnalyticsHelper.trackFirstLaunch()
        }
        //加载其它音效
        if (AppConfig.getLaunchCount() != 0 && AppLike.instance.selectedStage != -1 && MmkvPreferences.isWelcomeOne) {
            OperatorSoundUtils.instance.loadSoundOnReady()
        }
        // Whether the phone-state permission is held decides if the channel report runs, and it is
        // passed as the startLaunchReport flag.
        if (AndPermission.hasPermissions(view as Activity, "android.permission.READ_PHONE_STATE")) {
            LaunchRepository.instance.reportTencentChannel()
            LaunchRepository.instance.startLaunchReport(true)
        } else {
            LaunchRepository.instance.startLaunchReport(false)
        }
        refreshGuideVideos()
        // Until the privacy alert has been shown, splash media waits for onProceed or onRetry to
        // call processSplashLogic.
        if (!MmkvPreferences.isLaunchPrivacyAlerted) {
            view.showOnboarding()
        } else {
            processSplashLogic()
        }
    }

    fun stop() {
        // Detaching before cancel means a finish already in flight finds a null presenter and does
        // nothing.
        countDownTimer?.setPresenter(null)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun onRetry() {
        processSplashLogic()
    }

    fun onProceed() {
        processSplashLogic()
    }

    private fun processSplashLogic() {
        if (AppConfig.getLaunchCount() == 0) { // first install
            LaunchRepository.instance.fetchSplashAd()
            // Runs in the background; the default splash below is shown without waiting for this
            // result.
            GlobalScope.launch {
                val channel = AppLike.instance.getAppChannel() ?: "xxb"
                val resource = GuideABRepository.instance.getGuideABInfo(channel)
                if (resource.isSuccess()) {
                    resource.value?.apply {
                        // abGuide 1 turns the home trial guide on and marks both trial steps done;
                        // any other value turns it off and leaves the steps unchanged.
                        GuideABPreferences.setShouldGuideHomeTrial(data.abGuide == 1)
                        if (data.abGuide == 1) {
                            MmkvPreferences.isGuideHomeCampTrialDone = true
                            MmkvPreferences.isGuideHomeCampTrialFingerDone = true
                        }
                    }
                }
                // A failed request falls back to the same state as abGuide 1.
                if (resource.exception != null) {
                    GuideABPreferences.setShouldGuideHomeTrial(true)
                    MmkvPreferences.isGuideHomeCampTrialDone = true
                    MmkvPreferences.isGuideHomeCampTrialFingerDone = true
                }
                resource
            }
            view.showSplashMedia(null)
            return
        }
        val videoFile = GuideVideoHelper.instance.getVideoFile()
        // get guide video
        if (videoFile != null && videoFile.exists()) {
            view.showSplashMedia(Uri.fromFile(videoFile))
            LaunchRepository.instance.fetchSplashAd()
        } else {
            // get launch ad
            LaunchRepository.instance.loadSplashAd(view as SplashActivity, { path, url ->
                showGuideAndStartCountDown(path, url)
                LaunchRepository.instance.fetchSplashAd()
            }, {
                LaunchRepository.instance.fetchSplashAd()
                showDefaultSplash()
            })
        }
    }

    private fun showDefaultSplash() {
        view.showSplashMedia(null)
    }

    private fun showGuideAndStartCountDown(video: String, cover: String) {
        view.showGuideVideo(video, cover)
        // 3000 ms in 1000 ms steps shows about 3, 2, 1, then onFinish shows the default media.
        countDownTimer = SplashCountDownTimer(this, view, 3000, 1000)
        countDownTimer?.start()
    }

    private fun refreshGuideVideos() {
        HomeRepository.instance.loadGuideVideos(view as SplashActivity, {
            GuideVideoHelper.instance.refreshVideos(it)
        })
    }
}
