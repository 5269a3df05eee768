/*
 * Shows the splash screen and carries out the navigation requested by SplashPresenter. onCreate
 * makes the system bars transparent, moves the skip label below the status bar, and then starts
 * the presenter. The presenter calls back to show the privacy dialog, update the countdown, show
 * an ad image or leave the screen. Leaving goes straight to MainActivity, or puts MainActivity
 * under a guide or browser screen and finishes the splash. Tapping the ad clears canNavigate,
 * which stops a later countdown or skip from navigating a second time. The presenter is stopped in
 * onDestroy.
 */
package com.belvatia.activity.ui.splash

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.guide.GuideActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.dialog.PrivacyDialog
import com.umeng.analytics.MobclickAgent

class SplashActivity : BaseActivity(), SplashView {

    companion object {
        /** Starts the app from a push notification; push_type tells which screen the push is for. */
        fun pushIntent(context: android.content.Context, pushType: Int): Intent =
            Intent(context, SplashActivity::class.java).putExtra("push_type", pushType)
    }

    /**
     * Cleared when the ad is tapped and never set back, so showSplashMedia returns early from then
     * on.
     */
    private var canNavigate = true

    private var presenter: SplashPresenter? = null

    override fun showOnboarding() {
        // The dialog cannot be closed by back or by an outside touch, so one of its two buttons
        // has to be chosen. Left calls onRetry, and right logs the agree event and calls
        // onProceed.
        PrivacyDialog(this).apply {
            leftClickListener = {
                presenter?.onRetry()
            }

            rightClickListener = {
                SensorsAnalyticsHelper.trackEvent("click_agree_and_continue_button")
                presenter?.onProceed()
            }

            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
        SensorsAnalyticsHelper.trackEvent("view_open_page_tips_pop_ups")
    }

    override fun updateCountDown(seconds: Int) {
        // Each tick makes the skip label visible and formats the seconds into the skip string.
        findViewById<TextView>(R.id.tv_skip).run {
            visibility = View.VISIBLE
            text = getString(R.string.splash_skip, seconds)
        }
    }

    override fun showGuideVideo(path: String, url: String) {
        val requestOptions = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transform(CenterCrop())

        // Caches the image on disk, skips the memory cache and center-crops it. A click handler is
        // attached only when url is non-empty.
        Glide.with(this)
                .load(path)
                .apply(requestOptions)
                .into(findViewById<ImageView>(R.id.iv_ad))
        if (url.isNotEmpty()) {
            findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
                // Cleared before the lifecycle check, so later navigation is blocked even when the
                // activity is already finishing.
                canNavigate = false
                if (!isFinishing && !isDestroyed) {
                    MobclickAgent.onEvent(this, "H_E_FlashScreen")
                    CommonRepository.instance.reportAdClick("splash")
                    val intent = BrowserActivity.createIntent(this, url, 11)
                    // MainActivity comes first, so the browser opens on top of it and back returns
                    // to MainActivity.
                    val intents = arrayOf(Intent(this, MainActivity::class.java), intent)
                    // Only on API 19 are the intents sent through a one-shot PendingIntent; every
                    // other level uses startActivities.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        val pendingIntent = PendingIntent.getActivities(this, 1, intents, PendingIntent.FLAG_ONE_SHOT)

                        pendingIntent.send()
                    } else {
                        startActivities(intents)
                    }
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("闪屏广告页")
        // Below Lollipop the bars and the skip margins are left alone. Above it, the label's top
        // margin is 30dp plus the status bar height and its right margin is 15dp, applied only
        // when it has ConstraintLayout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this).apply {
                transparentStatusBar()
                transparentNavigationBar()
                init()
            }
            val layoutP = findViewById<TextView>(R.id.tv_skip)?.layoutParams
            if (layoutP is ConstraintLayout.LayoutParams) {
                layoutP.setMargins(
                    0,
                    DensityUtils.dp2Px(30f) + ImmersionBar.getStatusBarHeight(this),
                    DensityUtils.dp2Px(15f),
                    0
                )
            }
        }
        presenter = SplashPresenter(this, this)
        presenter?.start()
        // Skip navigates with no uri, which goes straight to MainActivity.
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            showSplashMedia(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its work when the screen goes away.
        presenter?.stop()
    }

    override fun showSplashMedia(uri: Uri?) {
        if (!canNavigate) return
        if (!isFinishing && !isDestroyed) {
            if (uri != null) {
                // If GuideActivity gives no intent, the method returns without finishing, so the
                // splash stays open.
                val intent = GuideActivity.createIntent(this, uri) ?: return
                val intents = arrayOf(Intent(this, MainActivity::class.java), intent)
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    val pendingIntent = PendingIntent.getActivities(this, 1, intents, PendingIntent.FLAG_ONE_SHOT)

                    pendingIntent.send()
                } else {
                    startActivities(intents)
                }
            } else {
                MainActivity.start(this)
            }

            // Finishing removes the splash, so back from the next screen does not return to it.
            finish()
        }
    }

    override fun provideLayout(): Int = R.layout.activity_splash

    override fun enableLightStatusBar(): Boolean = false

    override fun baseMode(): Boolean {
        return false
    }
}
