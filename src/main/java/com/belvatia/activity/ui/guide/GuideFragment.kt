/*
 * Plays a full-screen guide video with a start button that hands over to a new LoginFragment
 * through startWithPop. Full-screen mode is turned on when the view is created and cancelled in
 * onDestroyView. The player gets its raw video in onFirstAppear and starts 300 ms later. It starts
 * again in each onViewAppear and pauses in onViewDisappear.
 */
package com.belvatia.activity.ui.guide

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.login.LoginFragment
import com.belvatia.activity.widget.videoplayer.XXBVideoPlayer

class GuideFragment : BaseFragment() {

    override fun provideLayout() = R.layout.fragment_guide

    override fun enableToolbar() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fullScreen()
    }

    override fun onFirstAppear() {
        requireView().findViewById<TextView>(R.id.tv_start)?.setOnClickListener {
            val loginFragment = LoginFragment()
            startWithPop(loginFragment)
        }

        requireView().findViewById<XXBVideoPlayer>(R.id.video)?.let {
            it.setRawResId(R.raw.guide, false)
        }

        // The delayed start runs outside the normal lifecycle calls, so it first checks isAttached
        // before looking up the view again.
        requireView().findViewById<XXBVideoPlayer>(R.id.video)?.postDelayed({
            if (isAttached)
                requireView().findViewById<XXBVideoPlayer>(R.id.video)?.start()
        }, 300)
    }

    override fun onViewAppear() {
        super.onViewAppear()
        requireView().findViewById<XXBVideoPlayer>(R.id.video)?.start()
    }

    override fun onViewDisappear() {
        super.onViewDisappear()
        requireView().findViewById<XXBVideoPlayer>(R.id.video)?.pausePlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<XXBVideoPlayer>(R.id.video)?.release()
        cancelFullScreen()
    }
}
