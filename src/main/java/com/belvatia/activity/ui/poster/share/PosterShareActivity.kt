/*
 * Screen that shows a finished poster image and shares it to WeChat friends or Moments. A caller
 * starts it with launch, which puts the image path in the intent. Once the layout is measured,
 * onCreate sizes the poster view to fit the box and then creates and starts the presenter. The
 * presenter reads the path and calls showPoster back. The two share buttons pass the chosen
 * platform to the presenter and record an analytics event.
 */
package com.belvatia.activity.ui.poster.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.DensityUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_poster_share.*

class PosterShareActivity: BaseActivity(), ShareView {
    // Stays null until the layout pass has run, so share clicks made before that do nothing.
    private var presenter: SharePresenter? = null

    companion object {
        /**
         * A null context is silently ignored; the "path" extra is what the presenter later reads
         * back.
         */
        fun launch(context: Context?, path: String) {
            context?.let {
                it.startActivity(Intent(it, PosterShareActivity::class.java).apply {
                    putExtra("path", path)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("每日分享分享页")
        setToolbarTitle("每日分享")
        // Posting defers the work until fl_poster_box is laid out; before that its width and
        // height are still 0.
        fl_poster_box?.post {
            val defaultWidth = resources.getInteger(R.integer.poster_width)
            val defaultHeight = resources.getInteger(R.integer.poster_height)
            // Despite its name, this is the box's height-to-width ratio after reserving 100dp of
            // horizontal margin.
            val flWidth = fl_poster_box.height * 1f / (fl_poster_box.width - DensityUtils.dp2px(100f))
            val viewWidth: Float
            val viewHeight: Float
            val ratio = defaultHeight * 1f / defaultWidth
            // Fit the poster into the box while keeping its aspect ratio
            if (flWidth < ratio) {
                viewHeight = fl_poster_box.height * 1f
                viewWidth = defaultWidth * viewHeight / defaultHeight
            } else {
                viewWidth = fl_poster_box.width * 1f - DensityUtils.dp2px(100f)
                viewHeight = defaultHeight * viewWidth / defaultWidth
            }
            poster?.layoutParams?.also {
                it.width = viewWidth.toInt()
            }
            poster?.layoutParams?.also {
                it.height = viewHeight.toInt()
            }
            // Created only after sizing, so the image that start() loads goes into the resized
            // view.
            presenter = SharePresenterImpl(this, this)
            presenter?.start()
        }
        tv_friend?.setOnClickListener {
            presenter?.shareTo(SHARE_MEDIA.WEIXIN)
            SensorsAnalyticsHelper.trackEvent("a_click_daily_share_friend")
        }
        tv_circle?.setOnClickListener {
            presenter?.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE)
            SensorsAnalyticsHelper.trackEvent("a_click_daily_share_friend_circle")
        }
    }

    override fun onResume() {
        super.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_daily_poster_share")
    }

    override fun provideLayout(): Int {
        return R.layout.activity_poster_share
    }

    // Called by the presenter's start() with the path from the intent; draws the poster with
    // corners rounded by 3.
    override fun showPoster(path: String) {
        XXBImageLoader.instance.displayRoundImage(this, path, poster, 3f)
    }
}
