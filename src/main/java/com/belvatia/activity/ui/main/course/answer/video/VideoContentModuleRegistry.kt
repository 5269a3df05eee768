/*
 * Plays a course video as one answer module and records it as fully answered once playback ends.
 * call switches the activity to full-screen landscape, fetches the video by the content's videoId
 * in a coroutine, and shows a VideoFragment built from the response. The fragment's completion
 * callback runs uploadLogs, which stores a fixed full-marks result and passes it to resultHandler,
 * whose callback stops playback and reports progress. Lifecycle, back and key events are forwarded
 * to the fragment once it exists.
 */
package com.belvatia.activity.ui.main.course.answer.video

import android.view.KeyEvent
import com.google.gson.Gson
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.KeyHandlingView
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import com.belvatia.activity.ui.video.VideoFragment
import kotlinx.coroutines.launch

class VideoContentModuleRegistry : BaseModulePresenter<VideoAnswerView>() {

    /**
     * Null until showVideo runs; the forwarding methods below skip the fragment while it is null.
     */
    private var videoFragment: VideoFragment? = null

    /**
     * Supplies qid and id for the uploaded log; each falls back to 0 when unset.
     */
    private var videoInfo: CourseVideoBean.VideoInfo? = null

    // content type id of video modules
    override val contentType: Int
        get() = 8

    private fun uploadLogs() {
        // A watched video always counts as full marks: score 100, three stars, one right answer.
        content?.score = 100
        content?.stars = 3
        content?.rightCount = 1
        // Uploads only when the fragment reports not completed; a null fragment makes the
        // comparison null, so nothing is sent.
        if (videoFragment?.isCompleted() == false) {
            val log = Gson().toJson(listOf(QLogBean(qid = videoInfo?.qid ?: 0, id = videoInfo?.id ?: 0, status = 1, score = 100)))
            // A missing content id or videoId becomes -1 in the answer data.
            resultHandler?.handle(ResultHandler.AnswerData(content?.id ?: -1, content?.videoId ?: -1, contentType, 100, log)) {
                videoFragment?.stopPlayback()
                // Progress counts one right answer out of one, with stars from the handler's
                // result; the flag is true only when moduleIndex is -1.
                progressListener?.onProgress(ProgressListener.ProgressData(
                        it.star,
                        1,
                        1,
                        contentType,
                        moduleIndex == -1,
                        moduleIndex))
                return@handle false
            }
        }
    }

    override fun call() {
        activity?.fullScreen()
        activity?.landScape()
        activity?.Main()?.launch {
            parent?.finishPage()
            // A null content or videoId requests an empty id string.
            val result = VideoRepository.instance.getCourseVideo(content?.videoId?.toString() ?: "")
            if (result.isSuccess()) {
                result.value?.let {
                    videoInfo = it.data.videoInfo
                    showVideo(it)
                }
            }
            // The error toast and hideLoading run after the success branch, so loading is hidden
            // whether or not the fetch succeeded.
            result.exception?.let { parent?.toast(it.msg) }
            parent?.hideLoading()
        }
    }

    private fun showVideo(data: CourseVideoBean) {
        videoFragment = VideoFragment.newInstance(data.data, true)
        videoFragment?.setCompletionListener(object: KeyHandlingView.PlayerCompletionListener{

            override fun onCompletion() {
                uploadLogs()
            }

        })
        videoFragment?.let { parent?.showFragment(it) }
    }

    override fun reset() {
        videoFragment?.resume()
    }

    override fun interceptBack(): Boolean {
        // Pauses playback before the base class decides whether back is consumed.
        videoFragment?.pause()
        return super.interceptBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key events go to the fragment; with no fragment the key is reported as unhandled.
        return videoFragment?.onKeyDown(keyCode, event) ?: false
    }

    override fun onPause() {
        super.onPause()
        videoFragment?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoFragment?.resume()
    }

}
