/*
 * Debug screen that plays one video without a toolbar. It reads a CourseVideoBean.Data parcel from
 * the "videoData" extra and adds a VideoFragment built from it into the container. When playback
 * completes, the fragment's finish is called. Registering an ActionHost listener closes the
 * activity.
 */
package com.belvatia.activity.ui.debug

import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.ui.base.ActionHost
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.KeyHandlingView
import com.belvatia.activity.ui.video.VideoFragment

class VideoSearchActivity: BaseActivity(), ActionHost {

    override fun setListener(listener: ActionHost.ActionListener) {
        finish()
    }

    override fun provideLayout(): Int {
        return R.layout.activity_video_search
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is absent, and passed to newInstance as it is.
        val data = intent.getParcelableExtra<CourseVideoBean.Data>("videoData")
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = VideoFragment.newInstance(data)
        fragment.setCompletionListener(FinishOnCompletion(fragment))
        transaction.add(R.id.container, fragment)
        transaction.commit()
    }

    /**
     * Keeps the fragment so the completion event reaches the same fragment that is playing.
     */
    class FinishOnCompletion(private val fragment: VideoFragment) : KeyHandlingView.PlayerCompletionListener {
        override fun onCompletion() {
            fragment.finish()
        }
    }
}
