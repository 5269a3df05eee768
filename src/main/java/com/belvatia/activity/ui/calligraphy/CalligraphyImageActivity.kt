/*
 * Full-screen image page: it reads an image URL from the launching Intent and loads it into a
 * LargeImageView. The companion Launcher builds that Intent with the matching extra.
 */
package com.belvatia.activity.ui.calligraphy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.image.large.LargeImageView
import com.belvatia.activity.ui.base.BaseActivity

class CalligraphyImageActivity: BaseActivity() {

    private var url: String? = null

    override fun provideLayout() = R.layout.activity_calligraphy_image

    override fun enableLightStatusBar() = false

    override fun baseMode() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("精品课练字图片详情页")
        // Read with the same "url" key that createIntent writes.
        url = intent.getStringExtra("url")
        val largeImage = findViewById<LargeImageView>(R.id.largeImage)
        largeImage.load(Uri.parse(url))
    }

    companion object Launcher{
        /**
         * Returns null when there is no activity, so callers must check the result before starting
         * it.
         */
        fun createIntent(activity: Activity?, url: String): Intent? {
            if (activity == null)return null
            val intent = Intent(activity, CalligraphyImageActivity::class.java)
            intent.putExtra("url", url)
            return intent
        }
    }
}
