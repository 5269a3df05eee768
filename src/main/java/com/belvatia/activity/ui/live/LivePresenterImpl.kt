/*
 * Decides which stream URLs the LiveView plays, using the live data read in start() and the
 * current network state, and stops or starts SyncTimeHelper on pause and resume. start() must run
 * before playLive or switchToSd, because both need liveData.
 */
package com.belvatia.activity.ui.live

import android.content.Context
import com.belvatia.activity.data.model.CourseLiveBean
import com.belvatia.activity.toast
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.SyncTimeHelper

class LivePresenterImpl(private val context: Context?, private val view: LiveView) : LivePresenter {

    private var liveData: CourseLiveBean.LiveData? = null

    /**
     * Returns silently if there is no context or no data. On Wi-Fi, HD is primary (SD if HD is
     * empty) with SD as backup; on another network the dialog asks first; with no network the
     * error layout is shown.
     */
    override fun playLive() {
        val ctx = context ?: return
        val data = liveData ?: return
        if (data.hdUrl.isNullOrEmpty() && data.sdUrl.isNullOrEmpty()) {
            view.toast("直播丢失了哦～")
            view.showErrorLayout()
            return
        }
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            if (NetworkUtils.isWifiConnected(ctx)) {
                view.playUrl(data.hdUrl?.takeIf { it.isNotEmpty() } ?: data.sdUrl ?: "", data.sdUrl ?: "", true, data.title ?: "")
                view.playVideo()
            } else {
                view.showNetworkTipDialog()
            }
        } else {
            ctx.toast("当前无网络")
            view.showErrorLayout()
        }
    }

    override fun retry() {
        playLive()
    }

    override fun switchToSd() {
        liveData?.let {
            // Keeps HD as the primary URL but passes isHd false, so the view gets quality 2.
            view.playUrl(it.hdUrl ?: "", it.sdUrl ?: "", false, it.title ?: "")
        }
    }

    override fun pause() {
        SyncTimeHelper.singleton.stop(18)
    }

    override fun resume() {
        SyncTimeHelper.singleton.start(18)
    }

    override fun start() {
        (view as? LiveFragment)?.let {
            // Works only when the view is a LiveFragment, whose arguments carry the "live"
            // parcelable.
            liveData = it.arguments?.getParcelable("live")
        }
    }

}
