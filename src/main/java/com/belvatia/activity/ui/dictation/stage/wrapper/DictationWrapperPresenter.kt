package com.belvatia.activity.ui.dictation.stage.wrapper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.DictationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Takes the child through the words one by one: each word is read aloud, written on a single or a
 * multi-character page, and marked right or wrong. After the last word the listener gets all
 * words with what was written.
 */
class DictationWrapperPresenter(private val context: Context?, private val view: DictationWrapperView) : IDictationWrapperPresenter {

    private var listener: DictationView? = null
    private val words = ArrayList<DictationListBean.Word>()
    private val images = ArrayList<List<Bitmap>>()
    private var index = -1
    private var praiseCount = 0
    private var playing: Disposable? = null

    override fun start() {
        words.clear()
        (view as? Fragment)?.arguments?.getParcelableArrayList<DictationListBean.Word>("words")?.let { words.addAll(it) }
    }

    override fun setListener(listener: DictationView) {
        this.listener = listener
    }

    override fun onFirstAppear() {
        if (index == -1) next()
    }

    override fun onVisible() {}

    override fun onInvisible() {
        stopAudio()
    }

    private fun next() {
        index++
        if (index >= words.size) {
            stopAudio()
            listener?.showWords(words.size - 1, words, words.size, images)
            return
        }
        val word = words[index]
        val last = index == words.size - 1
        listener?.updateCount(index, words.size)
        if (word.word.length > 1) view.showMultiStage(word, last) else view.showSingleStage(word, last)
        play()
    }

    /** The page's "next" after a word is marked: on to the next word (or the overview after the last). */
    override fun onStartPractice() {
        next()
    }

    private fun play() {
        val word = words.getOrNull(index) ?: return
        stopAudio()
        if (word.audio.isNullOrEmpty()) return // the word book's stored words carry no audio
        playing = RxExoAudio.singleton.play(PlayConfig.fromUrl(word.audio))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { it.printStackTrace() }, { listener?.setPlayed(word.id.toLong(), true) })
    }

    override fun onStopPractice() {
        stopAudio()
    }

    /** The voice switch turned back on: the word is read again. */
    override fun onRetryPractice() {
        play()
    }

    override fun restartStage() {
        images.clear()
        praiseCount = 0
        words.forEach {
            it.isCorrect = false
            it.answer = null
        }
        index = -1
        next()
    }

    /** The voice switch turned off: the reading stops. */
    override fun onStageFinished() {
        stopAudio()
    }

    override fun showResultBitmaps(correct: Boolean, bitmaps: List<Bitmap?>) {
        val word = words.getOrNull(index) ?: return
        word.isCorrect = correct
        word.score = if (correct) 100 else 0
        if (images.size > index) images[index] = bitmaps.filterNotNull() else images.add(bitmaps.filterNotNull())
        praiseCount = if (correct) praiseCount + 1 else 0
        if (praiseCount > 1) view.showContinuousPraise(praiseCount)
    }

    override fun updateProgress(charIndex: Int) {
        val word = words.getOrNull(index) ?: return
        val svg = word.dictationSvgData?.getOrNull(charIndex) ?: return
        val pinyin = word.pinyin.split(" ").getOrNull(charIndex) ?: word.pinyin
        view.showWordDialog(pinyin, svg)
    }

    override fun shareBitmap(activity: Activity, strokeCount: Int, bitmap: Bitmap, charIndex: Int) {
        view.createUploadRecordDialog()
    }

    private fun stopAudio() {
        playing?.dispose()
        playing = null
        RxExoAudio.singleton.stopPlayback()
    }

    override fun stop() {
        stopAudio()
    }
}
