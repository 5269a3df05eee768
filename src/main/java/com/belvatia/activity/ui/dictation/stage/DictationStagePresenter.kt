package com.belvatia.activity.ui.dictation.stage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.data.model.HomeDictationSecondBean

/**
 * The dictation screen: the words come with the intent (a word list, or the item lists of a
 * section), are handed to the view to be dictated one by one while a clock runs, and the result
 * screen opens once the last word is written. The older stage page (DictationStageContract) gets
 * its word-book words from its arguments.
 */
class DictationStagePresenter private constructor(
        private val activity: Activity?,
        private val view: StageView?,
        private val stageView: DictationStageContract.View?
) : StagePresenter, DictationStageContract.Presenter {

    constructor(activity: Activity, view: StageView) : this(activity, view, null)

    constructor(context: android.content.Context?, view: DictationStageContract.View) : this(null, null, view)

    private val handler = Handler(Looper.getMainLooper())
    private var words = ArrayList<DictationListBean.Word>()
    private var contentId = -1
    private var sectionId = -1
    private var sectionTitle = ""
    private var totalWords = 0
    private var seconds = 0
    private var running = false
    private var loading = false

    private val tick = object : Runnable {
        override fun run() {
            seconds++
            view?.updateTimer(String.format("%d:%02d", seconds / 60, seconds % 60))
            handler.postDelayed(this, 1000)
        }
    }

    override fun start() {
        val intent = activity?.intent ?: return
        contentId = intent.getIntExtra("contentId", -1)
        sectionId = intent.getIntExtra("sectionId", -1)
        sectionTitle = intent.getStringExtra("sectionTitle") ?: ""
        @Suppress("UNCHECKED_CAST")
        val given = intent.getSerializableExtra("words") as? ArrayList<DictationListBean.Word>
        val items = intent.getParcelableArrayListExtra<HomeDictationSecondBean.ItemList>("items")
        words = given ?: ArrayList<DictationListBean.Word>().apply {
            items?.forEach { item -> item.transformedWords?.let { addAll(it) } }
        }
        totalWords = intent.getIntExtra("totalWords", words.size)
        if (words.isEmpty()) {
            view?.showEmpty()
            return
        }
        view?.showWords(words)
        startClock()
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) view?.showLoading(false) else view?.hideLoading()
    }

    private fun startClock() {
        if (!running) {
            running = true
            handler.postDelayed(tick, 1000)
        }
    }

    private fun stopClock() {
        running = false
        handler.removeCallbacks(tick)
    }

    /**
     * All words are written: the result screen gets them with what was written.
     */
    override fun startWithBitmaps(contentId: Int, wordList: ArrayList<DictationListBean.Word>, sectionId: Int, bitmaps: List<List<Bitmap>>) {
        stopClock()
        view?.openResult(this.contentId, wordList, this.sectionId, totalWords, sectionTitle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 111) {
            activity?.setResult(resultCode, data)
            view?.finish()
        }
    }

    override fun onPause() {
        stopClock()
    }

    override fun onResume() {
        if (words.isNotEmpty()) startClock()
    }

    override fun stop() {
        stopClock()
    }

    override fun inflated() {
        val fragment = stageView as? androidx.fragment.app.Fragment ?: return
        val list = fragment.arguments?.getParcelableArrayList<DictationWordData>("words") ?: return
        stageView.onWordsLoaded(list)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {}
}
