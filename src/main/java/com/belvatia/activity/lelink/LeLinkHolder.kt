/*
 * Drives a TV-casting panel that switches among five child layouts (searching, error, device list,
 * playing, quit) as it searches for devices, connects to one and controls playback through the
 * shared LelinkManager instance. Search starts as soon as the view is built, and manager callbacks
 * are posted onto the view's thread before any layout changes. The state field records which
 * screen the quit view returns to, set by the show methods for the searching, error, device list
 * and playing screens. Player events go to an optional PlayerStateListener; dismiss stops and
 * hides the panel, and detaching resets the manager.
 */
package com.belvatia.activity.lelink

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.widget.CircleLoadingDrawable
import com.belvatia.activity.widget.CommonShapeButton
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.android.synthetic.main.view_tv_screen_connect.view.*

class LeLinkHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), LeLinkComponent {

    // Media address for the play button; while it is null, tapping play does nothing.
    private var url: String? = null

    // Screen to return to from the quit view: 0 searching, 1 error, 2 device list, 3 playing.
    // showConnecting leaves it unchanged, so it stays 2 while a connection is in progress.
    private var state = 0

    private var visibilityListener: VisibilityListener? = null

    private var playerStateListener: PlayerStateListener? = null

    init {
        // Inflation must come before startSearch, which reaches the loading image and layouts
        // through the synthetic view properties.
        LayoutInflater.from(context).inflate(R.layout.view_tv_screen_connect, this)
        startSearch()
    }

    // Reached only after a device connects, so the player callback and the play and stop handlers
    // are installed only from this point on.
    private fun showPlaying() {
        successLayout.visibility = View.GONE
        errorLayout.visibility = View.GONE
        searchingLayout.visibility = View.GONE
        quitLayout.visibility = View.GONE
        playingLayout.visibility = View.VISIBLE

        tvScreenStart.setImageResource(R.drawable.btn_tv_screen_play)
        state = 3
        LelinkManager.getInstance().setPlayerCallback(object : LeLinkPlaybackListener {
            override fun onStart() {
                // Each event is posted to this view's message queue so listener calls and view
                // updates run on the UI thread.
                post {
                    playerStateListener?.onStart()
                }
            }

            override fun onPause() {
                post {
                    playerStateListener?.onPause()
                }
            }

            override fun onStop() {
                post {
                    tvScreenStart.setImageResource(R.drawable.btn_tv_screen_play)
                    playerStateListener?.onStop()
                }
            }

            override fun onCompletion() {
                post {
                    playerStateListener?.onComplete()
                    // After completion the listener is cleared, so later events are dropped until
                    // setPlayerStateChangeListener is called again.
                    playerStateListener = null
                }
            }

            override fun onPositionUpdate(position: Long, duration: Long) {
                post {
                    playerStateListener?.onPositionUpdate(position, duration)
                }
            }

            override fun onError(errorCode: Int, extraCode: Int) {
                post {
                    // Map the SDK's error codes to user-facing messages
                    playerStateListener?.onError(
                        when (errorCode) {
                            // Only 210000 with extra code 210004, 210000 with another extra code,
                            // and 210010 get specific messages; every other code falls to the
                            // generic one.
                            210000 -> if (extraCode == 210004) "设备不在线" else "未知初始化错误"
                            210010 -> "播放错误"
                            else -> "未知错误"
                        }
                    )
                }
            }
        })
        tvScreenStart.setOnClickListener {
            // Toggle: not playing but casting resumes; not playing and not casting starts url from
            // the beginning; playing pauses. The icon shows the action the next tap will take.
            if (url != null) {
                if (!LelinkManager.getInstance().isPlaying()) {
                    tvScreenStart.setImageResource(R.drawable.btn_tv_screen_pause)
                    if (LelinkManager.getInstance().isCasting()) {
                        LelinkManager.getInstance().resume()
                    } else {
                        LelinkManager.getInstance().play(url!!)
                    }
                } else {
                    tvScreenStart.setImageResource(R.drawable.btn_tv_screen_play)
                    LelinkManager.getInstance().pause()
                }
            }
        }
        // Stop opens the quit view rather than stopping at once; the cast ends only if the user
        // confirms there.
        tvScreenStop.setOnClickListener { showQuit() }
    }

    private fun showQuit() {
        successLayout.visibility = View.GONE
        errorLayout.visibility = View.GONE
        searchingLayout.visibility = View.GONE
        playingLayout.visibility = View.GONE
        quitLayout.visibility = View.VISIBLE

        // Opening the quit view only pauses; "continue" in state 3 resumes if it was playing,
        // and a full stop happens only in dismiss.
        val wasPlaying = LelinkManager.getInstance().isPlaying()
        stopCasting()

        // Both handlers are set again on each opening, so continue uses this opening's wasPlaying
        // value.
        stopLeLink.setOnClickListener { dismiss() }

        continueLeLink.setOnClickListener {
            quitLayout.visibility = View.GONE
            when (state) {
                0 -> searchingLayout.visibility = View.VISIBLE
                1 -> {
                    // From the error screen, continuing retries the search instead of showing the
                    // error again.
                    startSearch()
                }
                2 -> successLayout.visibility = View.VISIBLE
                3 -> {
                    playingLayout.visibility = View.VISIBLE
                    if (wasPlaying) {
                        resumePlayback()
                    }
                }
            }
        }
    }

    private fun showError() {
        errorLayout.visibility = View.VISIBLE
        searchingLayout.visibility = View.GONE
        successLayout.visibility = View.GONE
        playingLayout.visibility = View.GONE
        quitLayout.visibility = View.GONE

        state = 1
    }

    private fun showSearching() {
        // The searching layout is shared with the connecting screen, so its title is set again
        // each time.
        searchingLayout.findViewById<TextView>(R.id.searchTitle).text = "正在搜索设备中"
        errorLayout.visibility = View.GONE
        searchingLayout.visibility = View.VISIBLE
        successLayout.visibility = View.GONE
        playingLayout.visibility = View.GONE
        quitLayout.visibility = View.GONE

        state = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // LelinkManager is reached through getInstance, so removing this panel resets that shared
        // manager.
        LelinkManager.getInstance().reset()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    fun setPlayerStateChangeListener(listener: PlayerStateListener) {
        playerStateListener = listener
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun setVisibilityChangeListener(listener: VisibilityListener) {
        visibilityListener = listener
        // Reports the current visibility at once so the new listener starts in sync.
        visibilityListener?.onVisibilityToggled(visibility == View.VISIBLE)
    }

    private fun showConnecting() {
        searchingLayout.findViewById<TextView>(R.id.searchTitle).text = "正在连接设备中"
        successLayout.visibility = View.GONE
        errorLayout.visibility = View.GONE
        searchingLayout.visibility = View.VISIBLE
        playingLayout.visibility = View.GONE
        quitLayout.visibility = View.GONE
    }

    fun resetPlayback() {
        // resetPlayback, stopCasting and stopOnBack all only pause through the manager; the full
        // stop happens in dismiss.
        stopCasting()
    }

    fun stopCasting() {
        LelinkManager.getInstance().pause()
    }

    fun startSearch() {
        val listener = object : LeLinkDeviceListener {
            override fun onDevicesFound(devices: List<TvDevice>) {
                this@LeLinkHolder.post {
                    // Results arriving while the quit view is open are ignored so they do not
                    // replace it.
                    if (quitLayout.visibility != View.VISIBLE) {
                        showDeviceList(devices)
                    }
                }
            }

            override fun onDeviceSearchFailed() {
                this@LeLinkHolder.post {
                    if (quitLayout.visibility != View.VISIBLE) {
                        showError()
                        // In this class, stopBrowse is called only on this failure path.
                        LelinkManager.getInstance().stopBrowse()
                    }
                }
            }
        }

        // The cast on the next line needs CircleLoadingDrawable to be Animatable, or it throws
        // ClassCastException.
        searchTvLoading.setImageDrawable(CircleLoadingDrawable(Color.WHITE))
        (searchTvLoading.drawable as Animatable).start()
        LelinkManager.getInstance().startBrowse(listener)
        // Called last, so the search screen and state 0 are shown even when retrying from the
        // error screen.
        showSearching()
    }

    fun resumePlayback() {
        LelinkManager.getInstance().resume()
    }

    // The only method here that stops the cast outright; it notifies the visibility listener
    // before hiding the panel.
    fun dismiss() {
        LelinkManager.getInstance().stop()
        visibilityListener?.onVisibilityToggled(false)
        visibility = View.GONE
    }

    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // HOME and APP_SWITCH pause and return false, so the system still handles the key.
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_APP_SWITCH -> {
                stopCasting()
                false
            }
            KeyEvent.KEYCODE_BACK -> {
                // BACK is consumed and opens the quit view instead of leaving the screen.
                showQuit()
                true
            }
            else -> false
        }
    }

    fun stopOnBack() {
        stopCasting()
    }

    private fun showDeviceList(devices: List<TvDevice>) {
        successLayout.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        searchingLayout.visibility = View.GONE
        playingLayout.visibility = View.GONE
        quitLayout.visibility = View.GONE

        state = 2
        // Closing the list goes through the quit view, which returns here because state is 2.
        deviceChooseClose.setOnClickListener { showQuit() }
        devicesRv.layoutManager = LinearLayoutManager(context)
        // A new layout manager and adapter are created for every search result, replacing the
        // previous list.
        val deviceAdapter = DeviceAdapter(devices)
        deviceAdapter.setOnItemClickListener { _, _, position ->
            val item = deviceAdapter.getItem(position)
            // A null item skips the connect, so the click does nothing.
            item?.run {
                showConnecting()
                LelinkManager.getInstance().connect(item.info, object : LeLinkConnectListener {
                    override fun onConnected(info: LelinkServiceInfo?) {
                        this@LeLinkHolder.post {
                            showPlaying()
                        }
                    }

                    override fun onError(msg: String) {
                        this@LeLinkHolder.post {
                            // A failed connect shows the error screen and sets state 1, so
                            // continuing from the quit view retries the search; msg is not shown.
                            showError()
                        }
                    }
                })
            }
        }
        devicesRv.adapter = deviceAdapter
    }

    private inner class DeviceAdapter(data: List<TvDevice>) : BaseQuickAdapter<TvDevice, BaseViewHolder>(R.layout.view_tv_screen_tv_item, data) {
        override fun convert(helper: BaseViewHolder, item: TvDevice?) {
            // A null item or null device info leaves the name null.
            helper.itemView.findViewById<CommonShapeButton>(R.id.tvName).text = item?.info?.name
        }

    }

    companion object {
    }

    interface VisibilityListener {
        /**
         * Called with the current visibility when registered, and with false on dismiss.
         */
        fun onVisibilityToggled(visible: Boolean)
    }

    // Receives playback events posted to the UI thread; onError gets an already mapped message
    // rather than raw codes.
    interface PlayerStateListener {
        fun onPause()

        fun onStart()

        fun onStop()

        fun onComplete()

        fun onError(errorMsg: String)

        fun onPositionUpdate(position: Long, duration: Long)
    }
}
