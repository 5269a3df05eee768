/*
 * Shows a full-screen red packet screen that plays a sound through its presenter and closes when
 * the red packet image is tapped. The presenter is built in onCreate and follows the activity
 * lifecycle: onPause stops playback and onDestroy releases the player.
 */
package com.belvatia.activity.ui.guide.redpacket

import android.os.Bundle
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity

class GuideRedPacketMainActivity : BaseActivity(), GuideRedPacketMainView {

    private var presenter: GuideRedPacketMainPresenter? = null

    companion object {

    }

    override fun provideLayout(): Int = 2131492961

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("引导开奖学金红包页")

        ImmersionBar.with(this).init()
        // Tapping the red packet only finishes this screen; no other screen is started here.
        findViewById<ImageView>(R.id.redPacket).setOnClickListener {
            finish()
        }

        // The activity passes itself as both the context and the view.
        presenter = GuideRedPacketMainPresenterImpl(this, this)
        presenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pause()
    }

    override fun baseMode(): Boolean {
        return true
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }
}
