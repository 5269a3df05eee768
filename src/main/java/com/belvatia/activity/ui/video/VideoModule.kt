/*
 * Fetches one video's details by id, builds a VideoFragment from them and hands it to the host
 * through the callback, then relays pause, resume and hide to that fragment. Loading is shown once
 * the request subscribes and hidden on either outcome, and the subscription is added to the host's
 * composite. The module listens for the fragment's completion and reports a result to the host
 * once per fragment it builds.
 */
package com.belvatia.activity.ui.video

import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.base.IFragmentBehavior
import com.belvatia.activity.ui.base.IVideoBehavior
import com.belvatia.activity.ui.base.ModuleCallback
import com.belvatia.activity.ui.base.ModuleInterface
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

class VideoModule(val callback: ModuleCallback, val videoId: String): ModuleInterface, IVideoBehavior, IVideoBehavior.VideoCompleteListener {

    override fun getType(): Int = 8

    /**
     * Guards onCompletion so the host gets one result per fragment; it is reset to false each time
     * a new fragment is built.
     */
    private var completed = false

    private var video: IVideoBehavior? = null

    override fun getData() {
        XXBRetrofit.getInstance().create(ApiService::class.java)?.getVideo(videoId)
                ?.filterResponse()?.applyUISchedulers()
                ?.subscribe({
                    callback.hideLoading()
                    if (it.data != null) {
                        // Missing title, url and sdUrl become empty strings, so the fragment never
                        // receives null for them.
                        video = VideoFragment.newInstance(videoId, it.data!!.title ?: "", it.data!!.expireTime, it.data!!.url ?: "", it.data!!.size, it.data!!.sdUrl ?: "", it.data!!.sdSize) as IVideoBehavior
                        video?.apply {
                            completed = false
                            setCompleteListener(this@VideoModule)
                            callback.showFragment(this as IFragmentBehavior)
                        }
                    } else {
                        callback.showToast("获取视频出错")
                    }
                }, {
                    callback.hideLoading()
                    callback.showToast("获取视频出错")
                })?.apply {
                    callback.showLoading()
                    callback.getComposite().add(this)
                }
    }

    override fun onCompletion() {
        if (!completed) {
            completed = true
            callback.showResult(0, 0, 0, arrayListOf())
        }
    }

    override fun pause() {
        video?.pause()
    }

    override fun resume() {
        video?.resume()
    }

    override fun hide() {
        video?.hide()
    }

    /**
     * Forwards to the current fragment; before getData succeeds, video is null and the listener is
     * dropped.
     */
    override fun setCompleteListener(listener: IVideoBehavior.VideoCompleteListener) {
        video?.setCompleteListener(listener)
    }

}
