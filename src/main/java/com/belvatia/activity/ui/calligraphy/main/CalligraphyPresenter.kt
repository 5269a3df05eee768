/*
 * Drives a calligraphy lesson screen. start reads the class id, content id, word list, earlier
 * logs and a last flag from the fragment's arguments, then requests existing work data and shows
 * the word videos whether that request succeeds or fails. Words unlock in order: updateWordStates
 * recomputes their enable and done flags after start and after each video-completion event from
 * EventBus, and the finish control follows the last word's done flag. A finished video posts logs
 * for the done words, and a successful photo upload reports counts, score, logs and work data to
 * the registered callback. start registers with EventBus and stop unregisters, so the two must be
 * paired.
 */
package com.belvatia.activity.ui.calligraphy.main

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.belvatia.activity.data.model.CalligraphyWorkData
import com.belvatia.activity.data.model.CourseCalligraphyBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CalligraphyRepository
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.ResultReceiver
import com.belvatia.activity.ui.calligraphy.video.CalligraphyVideoActivity
import com.belvatia.activity.ui.calligraphy.video.VideoCompleteEvent
import com.belvatia.activity.ui.calligraphy.work.CalligraphyReloadNotify
import com.belvatia.activity.utils.NetworkUtils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalligraphyPresenter(private val context: Context?, private val view: CalligraphyView): CalligraphyPresenterContract {

    /**
     * Set from fragment arguments in start; stays 0 when the view is not a CalligraphyFragment or
     * the argument is missing.
     */
    private var classId: Int = 0
    private var contentId: Int = 0
    /**
     * Set in start only when the returned data has a non-empty img, or after a successful upload;
     * openWorkDetail does nothing while it is null.
     */
    private var workData: CalligraphyWorkData? = null
    /**
     * The same Word objects are changed in place (enable, done, score) and shared with the video
     * activity, the view and the callback.
     */
    private var words: List<CourseCalligraphyBean.Word>? = null
    /**
     * Earlier question logs, read only by isScored during the first state pass.
     */
    private var logs: List<QLogBean>? = null
    private var last: Boolean = false

    private var callback: ResultReceiver? = null

    override fun onWordClick(position: Int) {
        if (words.isNullOrEmpty() || position >= words!!.size) return
        val word = words!![position]
        // A locked word only shows a toast; an enabled one opens the player with the whole list
        // and the tapped index.
        if (!word.enable) {
            context?.toast("先学习前面的练字视频哦～")
            return
        }
        CalligraphyVideoActivity.start(context, words as ArrayList<CourseCalligraphyBean.Word>, position)
    }

    override fun openWorkDetail() {
        if (workData != null && !words.isNullOrEmpty()) {
            view.showWorkDetail(classId, words as ArrayList<CourseCalligraphyBean.Word>, workData!!, last)
        }
    }

    override fun onPhotoSelected(path: String) {
        uploadPhoto(path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Uploads only when the result is OK, the request code is 1111 and an intent is present;
        // the file path comes from its "path" extra.
        if (resultCode == RESULT_OK && requestCode == 1111 && data != null) {
            uploadPhoto(data.getStringExtra("path"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoComplete(notify: VideoCompleteEvent) {
        // Events whose id matches no word are ignored. Passing false keeps done flags as they are
        // and only re-derives which words are unlocked.
        val word = words?.firstOrNull { it.id == notify.id } ?: return
        word.score = 100
        word.done = true
        updateWordStates(false)
        uploadLogs()
        view.showWorkFinished()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWorkReloaded(notify: CalligraphyReloadNotify) {
        view.showUploadedPhoto(notify.img)
    }

    override fun start() {
        (view as? CalligraphyFragment)?.let {
            classId = it.arguments?.getInt("classId") ?: 0
            contentId = it.arguments?.getInt("contentId") ?: 0
            words = it.arguments?.getParcelableArrayList("words")
            logs = it.arguments?.getParcelableArrayList("logs")
            last = it.arguments?.getBoolean("last", false) ?: false
        }

        // With no words the request is skipped, but EventBus registration below still happens.
        if (words.isNullOrEmpty()) {
            view.showEmpty()
        } else {
            view.showContentLoading()
            CalligraphyRepository.getInstance()
                    .getWorkData(view as CalligraphyFragment, classId, success = { data ->
                        data?.run {
                            // Data with an empty img counts as no work, so the view gets the words
                            // without work data.
                            if (!img.isNullOrEmpty()) {
                                workData = data
                            }
                        }
                        updateWordStates(true)
                        view.showContent()
                        view.showWordVideos(words!!, workData)
                    }, error = {
                        updateWordStates(true)
                        view.showContent()
                        view.showWordVideos(words!!)
                    })
        }
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun setCallback(callback: ResultReceiver) {
        this.callback = callback
    }

    fun uploadPhoto(path: String) {
        if (context == null) return
        if (!NetworkUtils.isNetworkAvailable(context)) {
            context.toast("无网络")
            return
        }

        // The loading dialog cannot be dismissed while the upload runs.
        view.showLoading(cancelable = false)
        CalligraphyRepository.getInstance()
                .uploadWork(view as CalligraphyFragment, classId, path, success = {
                    view.hideLoading()
                    context.toast("上传练字作品成功")
                    view.showUploadedPhoto(path)
                    workData = CalligraphyWorkData(it.img)
                    callback?.onResult(words?.size ?: 0, words?.size ?: 0, 100, buildLogs(), words, workData)
                }, error = {
                    view.hideLoading()
                    context.toast("上传练字作品失败")
                })

    }

    private fun uploadLogs() {
        if (words.isNullOrEmpty()) return
        val log = Gson().toJson(buildLogs())
        // Runs in the view's Main coroutine scope; the upload result is not checked.
        view.Main.launch {
            ResultRepository.instance.uploadSubSectionContentLogs(contentId, 100, log)
        }
    }

    /**
     * When init is true, words not yet done take their done flag from the earlier logs before
     * unlocking is decided.
     */
    private fun updateWordStates(init: Boolean?) {
        if (words == null || words!!.isEmpty()) return
        // A word is unlocked only when the word before it is unlocked and done
        var preDone = true
        for (i in 0 until words!!.size) {
            val word = words!![i]
            if (!word.done && init == true) {
                word.done = isScored(word.qid)
            }
            if (i == 0) {
                words?.get(i)?.enable = true
            } else {
                words?.get(i)?.enable = preDone
            }
            // Example: done = [true, false, true] gives enable = [true, true, false], since the
            // second word is not done; the finish control is still enabled because the last word
            // is done.
            preDone = words?.get(i)!!.enable && words?.get(i)!!.done
        }
        view.setFinishEnabled(words?.last()?.done == true)
    }

    /**
     * One entry per done word, in list order, each with score 100 and isCalligraphy 1.
     */
    private fun buildLogs(): List<QLogBean> {
        val list = arrayListOf<QLogBean>()
        for (word in words!!) {
            if (word.done) {
                list.add(QLogBean(qid = word.qid, id = word.id, score = 100, isCalligraphy = 1))
            }
        }
        return list
    }

    /**
     * The first log with a matching qid decides; a score of -1 means not scored, and no match
     * gives false.
     */
    private fun isScored(questionId: Int):Boolean {
        if (logs.isNullOrEmpty()) return false
        for (bean in logs!!) {
            if (bean.qid == questionId) {
                return bean.score != -1
            }
        }
        return false
    }

}
