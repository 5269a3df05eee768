/*
 * Runs a course module of content type 18 that plays a live session. call() switches the activity
 * to full-screen landscape, then either stops early when liveStatus is 1 or fetches the live data
 * by liveId and shows a LiveFragment. When that fragment reports completion, a fixed full-score
 * result is serialized and sent through resultHandler, whose callback forwards progress to
 * progressListener. Back and key events go to the fragment once it exists.
 */
package com.belvatia.activity.ui.main.course.answer.live

import android.view.KeyEvent
import com.google.gson.Gson
import com.belvatia.activity.Main
import com.belvatia.activity.data.model.CourseLiveBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.ui.base.CompletableMarker
import com.belvatia.activity.ui.live.LiveFragment
import com.belvatia.activity.ui.main.course.answer.flow.BaseModulePresenter
import com.belvatia.activity.ui.main.course.answer.flow.ProgressListener
import com.belvatia.activity.ui.main.course.answer.flow.ResultHandler
import kotlinx.coroutines.launch

class LiveContentModuleRegistry : BaseModulePresenter<LiveContentView>() {

    /**
     * Created only in showLiveFragment, so it stays null until the fetch succeeds, and reset,
     * interceptBack and onKeyDown reach no fragment before then.
     */
    private var liveFragment: LiveFragment? = null
    /**
     * Kept from the fetch so the submitted log can carry its qid and id; both fall back to 0 when
     * this is null.
     */
    private var liveData: CourseLiveBean.LiveData? = null


    /**
     * Sets score 100, 3 stars and rightCount 1 before checking the fragment, so the content is
     * marked passed even when the fragment is already completed and nothing is uploaded.
     */
    private fun submitLiveResults() {
        content?.score = 100
        content?.stars = 3
        content?.rightCount = 1
        liveFragment?.let { fragment ->
            if (!fragment.completed) {
                val logs = mutableListOf<QLogBean>()
                logs.add(
                    QLogBean(
                        qid = liveData?.qid ?: 0,
                        id = liveData?.id ?: 0,
                        status = 1,
                        score = 100
                    ))
                // Serializes a one-element JSON array; the local name shadows the content
                // property, which is why this.content is used below.
                val content = Gson().toJson(logs)
                resultHandler?.handle(
                    ResultHandler.AnswerData(
                        this.content?.id ?: -1,
                        this.content?.liveInfo?.liveId ?: -1,
                        contentType,
                        100,
                        content
                    )
                ) { result ->
                    val progressData = ProgressListener.ProgressData(
                        result.star,
                        1,
                        1,
                        contentType,
                        moduleIndex == -1,
                        moduleIndex
                    )
                    // The progress reports the returned star count with 1 and 1 as the next two
                    // values, and a moduleIndex of -1 sets the boolean flag.
                    progressListener?.onProgress(progressData)
                    false
                }
            }
        }
    }

    override fun call() {
        activity?.let { act ->
            act.fullScreen()
            act.landScape()
        }
        // A liveStatus of 1 is treated as not yet started: the toast shows liveStartTime and the
        // parent finishes without any request.
        if (content?.liveInfo != null && content?.liveInfo?.liveStatus == 1) {
            parent?.toast("暂未开播，请" + content?.liveInfo?.liveStartTime + "")
            parent?.finish()
        } else {
            activity?.let { act ->
                act.Main()?.launch {
                    // finishPage and showLoading run before the request, and hideLoading runs
                    // after both the success and exception branches.
                    parent?.finishPage()
                    parent?.showLoading()
                    val result = VideoRepository.instance.getCourseLive(
                        content?.liveInfo?.liveId?.toString() ?: ""
                    )
                    if (result.isSuccess()) {
                        result.value?.let {
                            liveData = it.data.liveData
                            showLiveFragment(it.data.liveData)
                        }
                    }
                    result.exception?.let {
                        parent?.toast(it.msg)
                    }
                    parent?.hideLoading()
                }
            }
        }
    }

    override val contentType: Int
        get() = 18

    /**
     * Resumes playback, or does nothing when no fragment has been created.
     */
    override fun reset() {
        liveFragment?.resume()
    }

    override fun interceptBack(): Boolean {
        // Pauses the fragment first, then leaves the back decision to the base class.
        liveFragment?.pause()
        return super.interceptBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns false when there is no fragment, so the key is not consumed.
        return liveFragment?.onKeyDown(keyCode, event) ?: false
    }

    private fun showLiveFragment(data: CourseLiveBean.LiveData) {
        liveFragment = LiveFragment.newInstance(data).apply {
            // Completion of the fragment is the only trigger for submitting results.
            setCompletionListener(object : CompletableMarker.CompletionListener{
                override fun onCompletion() {
                    submitLiveResults()
                }
            })
        }
        liveFragment?.let { parent?.showFragment(it) }
    }
}
