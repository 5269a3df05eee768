package com.belvatia.activity.ui.subject.video.single

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.ui.subject.video.SubjectVideoContract
import com.belvatia.activity.ui.video.VideoFragment

/**
 * The single-activity video page's presenter: the video of the id in the page's arguments, handed
 * to the page as its player.
 */
class SubjectVideoPresenter(context: Context?, private val view: SubjectVideoContract.View) : SubjectVideoContract.Presenter {

    private var videoId = 0

    override fun start() {
        videoId = (view as? Fragment)?.arguments?.getInt("id") ?: 0
    }

    override fun getVideo() {
        view.showContentLoading()
        VideoRepository.instance.loadVideoData(view as LifecycleOwner, videoId.toString(), {
            view.onVideoLoadSuccess(VideoFragment.newInstance(videoId.toString(), it.title ?: "", it.expireTime,
                it.url ?: "", it.size, it.sdUrl ?: "", it.sdSize))
        }, { view.onVideoLoadFail() })
    }
}
