/*
 * Drives the word-by-word video sequence for CalligraphyVideoActivity. Start pulls the word list
 * and starting index from the activity's intent. loadCurrentVideo fetches the current word's video
 * in a coroutine and hands its URL to the view, and next moves the index forward. When playback
 * ends, it posts a VideoCompleteEvent for the word and picks the dialog button text depending on
 * whether this was the last word.
 */
package com.belvatia.activity.ui.calligraphy.video

import android.content.Context
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.toast
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CalligraphyVideoPresenter(private val context: Context?, private val view: CalligraphyView) :
    CalligraphyPresenter {

    private var index: Int = 0
    private var words: List<CourseCalligraphyBean.Word>? = null
    private var currentWord: CourseCalligraphyBean.Word? = null

    override fun start() {
        (view as? CalligraphyVideoActivity)?.apply {
            words = intent?.getParcelableArrayListExtra("words")
            index = intent?.getIntExtra("index", 0) ?: 0
        }
        if (!words.isNullOrEmpty()) {
            loadCurrentVideo()
        } else {
            context?.toast("没有视频")
        }
    }

    private fun loadCurrentVideo() {
        // Running past the last word closes the screen; with 3 words, calling next from index 2
        // makes index 3 and finishes.
        if (words.isNullOrEmpty() || index >= words!!.size) {
            view.finish()
            return
        }
        currentWord = words!![index]
        view.Main.launch {
            view.showLoading()
            val resource = VideoRepository.instance.getSimpleVideo(currentWord!!.videoId)
            if (resource.isSuccess()) {
                resource.value?.apply {
                    // Prefers hdUrl, falls back to sdUrl, and passes an empty string when both are
                    // null or empty.
                    val url = data.video.hdUrl.takeIf { !it.isNullOrEmpty() } ?: data.video.sdUrl.takeIf { !it.isNullOrEmpty() } ?: ""
                    val title = currentWord?.word ?: ""
                    view.showVideo(title, url)
                }
            }
            resource.exception?.let {
                view.toast(it.msg)
            }
            view.hideLoading()
        }
    }

    override fun next() {
        index++
        loadCurrentVideo()
    }

    override fun onVideoCompleted() {
        currentWord?.apply {
            EventBus.getDefault().post(VideoCompleteEvent(id))
        }
        // With 3 words, index 2 gets the finish label, and indexes 0 and 1 get the next-word
        // label.
        val text = if (index >= words!!.size - 1) {
            "完成"
        } else {
            "下一字"
        }
        view.showCompletionDialog(text)
    }
}
