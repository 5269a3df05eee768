/*
 * Wraps the hpplay Lelink SDK in one shared object that searches for TV devices, connects to one
 * and casts a media URL to it. init must come first; the usual flow after that is startBrowse,
 * then connect (which ends the search), setPlayerCallback, and play with pause, resume and stop.
 * Each SDK listener is built once and passes events to whatever app callback its field holds at
 * that moment. The casting and playing flags are kept in step by both the control methods and SDK
 * events, and reset tears the session down.
 */
package com.belvatia.activity.lelink

import android.app.Application
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.utils.ConstantsUtils
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayer
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceManager
import com.hpplay.sdk.source.browse.api.LelinkSetting

class LelinkManager {

    /**
     * Null until init runs; every call reaches them through ?., so before init, browsing,
     * connecting and playback silently do nothing.
     */
    private var serviceManager: ILelinkServiceManager? = null
    private var player: LelinkPlayer? = null
    private var browseListener: IBrowseListener? = null
    private var connectListener: IConnectListener? = null
    private var playerListener: ILelinkPlayerListener? = null


    /**
     * The SDK listeners read these at event time, so replacing one redirects events without
     * registering anything again.
     */
    private var deviceListener: LeLinkDeviceListener? = null
    private var connectCallback: LeLinkConnectListener? = null
    private var playerCallback: LeLinkPlaybackListener? = null

    /**
     * Last device passed to connect; the next connect and reset use it to disconnect.
     */
    private var selectedInfo: LelinkServiceInfo? = null
    /**
     * Set by play; cleared by disconnect, reset and the what 212000 disconnect event.
     */
    private var casting = false

    /**
     * Set by play and resume; cleared by pause, stop, reset, the playback stop and completion
     * events, and the 212000 disconnect.
     */
    private var playing = false

    fun init(application: Application) {
        val setting = LelinkSetting.LelinkSettingBuilder(ConstantsUtils.lelinkId(), ConstantsUtils.lelinkKey()).build()
        serviceManager = LelinkServiceManager.getInstance(application)?.apply {
            setLelinkSetting(setting)
            setDebug(false)
        }
        player = LelinkPlayer(application)
    }

    fun startBrowse(listener: LeLinkDeviceListener) {
        deviceListener = listener
        // Built once and reused across searches; stopBrowse drops it, so the next search builds a
        // new one.
        if (browseListener == null) {
            browseListener = object : IBrowseListener {
                override fun onBrowse(status: Int, lelinkServiceInfoList: MutableList<LelinkServiceInfo>) {
                    // 1: browse succeeded
                    if (status == 1) {
                        val deviceList = mutableListOf<TvDevice>()
                        lelinkServiceInfoList.forEach {
                            deviceList.add(TvDevice(it))
                        }
                        // A successful scan with no devices is reported the same way as a failed
                        // one.
                        if (deviceList.isNullOrEmpty()) {
                            deviceListener?.onDeviceSearchFailed()
                        } else {
                            deviceListener?.onDevicesFound(deviceList)
                        }
                    } else {
                        deviceListener?.onDeviceSearchFailed()
                    }
                }
            }
        }
        serviceManager?.setOnBrowseListener(browseListener)
        serviceManager?.browse(0)
    }

    /**
     * connect calls this, so the search ends once a device is picked and later results reach no
     * caller.
     */
    fun stopBrowse() {
        serviceManager?.setOnBrowseListener(null)
        serviceManager?.stopBrowse()
        browseListener = null
        deviceListener = null
    }

    fun setPlayerCallback(callback: LeLinkPlaybackListener?) {
        playerCallback = callback
        if (playerListener == null) {
            playerListener = object : ILelinkPlayerListener {
                override fun onLoading() {
                }

                override fun onInfo(what: Int, extra: Int) {
                }

                // Completion ends the whole session: the callback hears it first, then stop and
                // reset clear the flags, disconnect the device and detach every listener, this one
                // included.
                override fun onCompletion() {
                    setPlaying(false)
                    playerCallback?.onCompletion()
                    stop()
                    reset()
                }

                override fun onSeekComplete(position: Int) {
                }

                override fun onPause() {
                    playerCallback?.onPause()
                }

                override fun onError(what: Int, extra: Int) {
                    playerCallback?.onError(what, extra)
                }

                override fun onVolumeChanged(percent: Float) {
                }

                override fun onPositionUpdate(duration: Long, position: Long) {
                    playerCallback?.onPositionUpdate(duration, position)
                }

                override fun onStart() {
                    playerCallback?.onStart()
                }

                override fun onStop() {
                    setPlaying(false)
                    playerCallback?.onStop()
                }

            }
        }
        player?.setPlayerListener(playerListener)
    }

    fun connect(info: LelinkServiceInfo, listener: LeLinkConnectListener) {
        // Any earlier device is disconnected before the new connection is requested.
        selectedInfo?.let { disconnect(it) }
        connectCallback = listener
        if (connectListener == null) {
            connectListener = object : IConnectListener {
                override fun onConnect(info: LelinkServiceInfo?, status: Int) {
                    connectCallback?.let {
                        it.onConnected(info)
                    }
                }

                override fun onDisconnect(info: LelinkServiceInfo?, what: Int, extra: Int) {
                    // Other what codes are ignored; only the 212000 branch clears casting and
                    // playing, while 212010 only reports a message.
                    when(what) {
                        212000 -> {
                            casting = false
                            playing = false
                            connectCallback?.onError("连接断开")
                        }
                        212010 -> {
                            // extra holds the failure reason
                            val msg = when(extra){
                                212011 -> "连接失败"
                                212012 -> "等待确认"
                                212013 -> "连接拒绝"
                                212014 -> "连接超时"
                                212015 -> "连接黑名单"
                                else -> "未知错误"
                            }
                            connectCallback?.onError(msg)
                        }
                    }
                }

            }
        }
        // The listener is attached before connect so the result reaches it; browsing stops because
        // a device is now chosen.
        player?.setConnectListener(connectListener)
        player?.connect(info)
        selectedInfo = info
        stopBrowse()
    }

    fun disconnect(info: LelinkServiceInfo) {
        player?.disConnect(info)
        casting = false
    }

    /**
     * Both flags turn true as soon as start is called, without waiting for the receiver; a later
     * onStop or onCompletion clears playing.
     */
    fun play(url: String) {
        val info = LelinkPlayerInfo().apply {
            type = 102
            setUrl(url)
        }
        player?.setDataSource(info)
        player?.start()
        casting = true
        playing = true
    }

    fun isCasting() = casting

    fun isPlaying() = playing

    fun pause() {
        playing = false
        player?.pause()
    }

    fun resume() {
        playing = true
        player?.resume()
    }

    fun stop() {
        playing = false
        player?.stop()
    }

    /**
     * Lets the player listener clear the flag without sending a player command, unlike stop.
     */
    fun setPlaying(value: Boolean) {
        playing = value
    }

    /**
     * Returns to the post-init state except that selectedInfo is kept: flags cleared, search
     * stopped, device disconnected and both SDK listeners detached, so connect and
     * setPlayerCallback must be called again to get events.
     */
    fun reset() {
        playing = false
        casting = false
        stopBrowse()
        selectedInfo?.let { disconnect(it) }
        player?.setConnectListener(null)
        connectListener = null
        connectCallback = null
        player?.setPlayerListener(null)
        playerListener = null
        playerCallback = null
    }

    companion object {
        private var instance: LelinkManager? = null
        /**
         * Double-checked lock on the companion: the outer check skips locking once created, and
         * the inner one stops a thread that waited on the lock from creating a second manager.
         */
        fun getInstance(): LelinkManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = LelinkManager()
                    }
                }
            }
            return instance!!
        }
    }
}
