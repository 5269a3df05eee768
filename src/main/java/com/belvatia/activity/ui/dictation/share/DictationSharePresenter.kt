/*
 * Reads a dictation result from the share activity's intent and renders a share poster from it.
 * start registers this presenter on EventBus and posts DictationResultReadyNotify, then waits for
 * a DictationWordsBitmapWrapper on the main thread. When the wrapper arrives, buildWordList
 * expands each word into one entry per correctly answered character, with a matching bitmap.
 * generateShareImage then draws the poster, saves it as a JPEG in the cache directory and hands
 * the bitmap to the view. share later sends that file through ShareHelper, and release must run to
 * stop event delivery.
 */
package com.belvatia.activity.ui.dictation.share

import android.content.Context
import android.graphics.Bitmap

import com.belvatia.activity.AppLike
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.shareview.DictationResultShareView
import com.belvatia.activity.shareview.base.BaseShareView
import com.belvatia.activity.ui.dictation.result.DictationResultReadyNotify
import com.belvatia.activity.ui.dictation.result.DictationWordsBitmapWrapper
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.utils.StorageUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DictationSharePresenter(private val context: Context?, private val view: ShareView) : SharePresenter {

    /**
     * These come from the intent's "words" extra, and their order matches the outer bitmap lists
     * in the EventBus wrapper.
     */
    private var words: ArrayList<DictationListBean.Word>? = null
    /**
     * This starts from the "rightCount" extra and is replaced by buildWordList with the count of
     * every correct character, including those past the 14-entry cap.
     */
    private var correctCount = 0
    /**
     * This and saved are set together on the UI thread only after the poster file has been
     * written, and share reads both.
     */
    private var sharePath: String? = null
    private var saved: Boolean? = null
    private var sectionTitle: String = ""
    /**
     * This is in seconds and becomes -1 when the extra is missing; generateShareImage splits it
     * into minutes and seconds.
     */
    private var usedTime = -1
    private val maxWords = 14 //最大照片数量
    /**
     * This grows in step with the entries buildWordList returns, so index i holds the bitmap
     * (possibly null) for entry i.
     */
    private val wordBitmaps = ArrayList<Bitmap?>()

    /**
     * Extras are read only when the view is a ShareDictationResultActivity. Registration comes
     * before the post so that a wrapper posted in reply can reach onWordsBitmapLoaded.
     */
    override fun start() {
        (view as? ShareDictationResultActivity)?.run {
            intent?.getIntExtra("score", 100) ?: 100
            words = intent?.getParcelableArrayListExtra<DictationListBean.Word>("words")
            correctCount = intent?.getIntExtra("rightCount", 0) ?: 0
            usedTime = intent?.getIntExtra("usedTime", -1) ?: -1
            intent?.getBooleanExtra("hasNextStep", false) ?: false
            sectionTitle = intent.getStringExtra("sectionTitle")
        }
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(DictationResultReadyNotify(true))
        view.showLoading(false)
    }


    /**
     * buildWordList is evaluated first and fills this.wordBitmaps as a side effect, so the list
     * passed next already matches the built entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWordsBitmapLoaded(bitmaps: DictationWordsBitmapWrapper) {
        // 更新词图
        generateShareImage(buildWordList(words, bitmaps.bitmaps), wordBitmaps)
    }

    /**
     * Each word's answer string is split on "|" into one flag per character, and a flag of 1 marks
     * that character correct. For example, word "天空" with answer "1|0" yields a single entry "天"
     * and adds 1 to the count. A null answer gives no flags, so the word is skipped.
     */
    private fun buildWordList(words: ArrayList<DictationListBean.Word>?, wordBitmaps: List<List<Bitmap?>>?): ArrayList<DictationListBean.Word> {
        // 处理词
        val wordsList = ArrayList<DictationListBean.Word>()
        var oCorrectCount = 0
        var word: String
        var answer: List<String>
        var bitmaps: List<Bitmap?>?
        words!!.forEachIndexed { index, item ->
            answer = item.answer?.split("|") ?: listOf()
            bitmaps = wordBitmaps?.get(index)
            if (answer.isNotEmpty()) {
                word = item.word
                for (i in word.indices) {
                    // 判断对错：对
                    if (i < answer.size && answer[i].isNotEmpty() && answer[i].toInt() == 1) {
                        // Only the first 14 correct characters become entries, but counting
                        // continues, so 20 correct characters give 14 entries and a count of 20.
                        if (wordsList.size < maxWords) {
                            // Each character gets its own copy, so the items in words keep their
                            // whole word text.
                            val wordEntity = item.copy().apply {
                                this.word = word[i].toString()
                            }
                            wordsList.add(wordEntity)
                            // The bitmap is picked by character position i and added in the same
                            // step as the entry, which keeps both lists aligned.
                            this.wordBitmaps.add(bitmaps?.get(i))
                        }
                        oCorrectCount++
                    }
                }
            }
        }

        correctCount = oCorrectCount
        return wordsList
    }

    private fun generateShareImage(wordsList: ArrayList<DictationListBean.Word>?, wordBitmaps: List<Bitmap?>?) {
        // A title longer than 12 characters keeps its first 12 and gains "...", so a 15-character
        // title shows as 12 characters plus the ellipsis.
        if (sectionTitle.length > 12) {
            sectionTitle = sectionTitle.substring(0, 12)
            sectionTitle += "..."
        }

        // This is true when the poster lists fewer characters than were correct, for example 20
        // correct against the 14-entry cap.
        val hasMore = correctCount > maxWords

        //图片生成
        val builder = DictationResultShareView.Builder(context!!)
        builder.setHeader(sectionTitle, AppLike.instance.avatar ?: "")
        // For example, 125 seconds gives 2 and 5, and the default -1 gives 0 and -1.
        builder.setUsedTime(usedTime / 60, usedTime % 60)
        builder.setCorrectCount(correctCount, hasMore)
        builder.setWords(wordsList, wordBitmaps)
        // onAttached drives the bitmap generation. onFinished goes to onGenerateFailed, which
        // hides loading, shows a toast and closes the activity.
        builder.setListener(object : BaseShareView.ShareCallback {
                    override fun onFinished() {
                        view.onGenerateFailed()
                    }

                    override fun onAttached(shareView: BaseShareView) {
                        shareView.generate(object : BaseShareView.ShareImageGenerator {
                            override fun onSuccess(bitmap: Bitmap) {
                                // The name includes the current millisecond time, so each
                                // generated poster gets its own file in the cache directory.
                                val path = "${StorageUtils.getCacheDir(context!!, true).absolutePath}/share_${System.currentTimeMillis()}.jpg"
                                val result = BitmapUtils.saveBitmap(bitmap, path, 100)
                                // Presenter state and view updates are posted to the activity's UI
                                // thread. The file is saved at quality 100.
                                if (result) {
                                    (view as ShareDictationResultActivity).runOnUiThread {
                                        this@DictationSharePresenter.sharePath = path
                                        saved = result
                                        view.hideLoading()
                                        view.showShareImage(bitmap)
                                    }
                                } else {
                                    (view as ShareDictationResultActivity).runOnUiThread {
                                        view.onGenerateFailed()
                                    }
                                }
                            }

                            override fun onFailure() {
                                view.onGenerateFailed()
                            }
                        })
                    }
                })
        builder.generate()

    }


    /**
     * Nothing happens when the activity is null or finishing. The listener reports false on cancel
     * or error and true on start or result, and the activity checks that flag in onResume.
     */
    override fun share(activity: ShareDictationResultActivity?, platform: SHARE_MEDIA) {
        activity?.let {
            if (!it.isFinishing) {
                if (!saved!! && sharePath.isNullOrEmpty()) {
                    return
                }
                ShareHelper.share(it, "示例应用", File(sharePath), object : UMShareListener {
                    override fun onCancel(media: SHARE_MEDIA?) {
                        view.setShareSuccess(false)
                    }

                    override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                        view.setShareSuccess(false)
                    }

                    override fun onResult(media: SHARE_MEDIA?) {
                        view.setShareSuccess(true)
                    }

                    override fun onStart(media: SHARE_MEDIA?) {
                        view.setShareSuccess(true)
                    }
                }, platform = platform)
            }
        }
    }

    /**
     * The activity calls this from onDestroy so that EventBus stops holding this presenter.
     */
    override fun release() {
        EventBus.getDefault().unregister(this)
    }
}
