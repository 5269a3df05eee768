/*
 * Runs a character-writing stage over a word list passed in the launching intent. start reads the
 * index, word list, content id and origin from the intent, then calls playAudio, which loads the
 * current word's detail from the repository and updates the view. bindWordDetail turns the
 * detail's JSON and comma strings into typed lists and stores the result in wordDetail, which the
 * answer, video, dialog, audio and navigation methods all read. Navigation moves index and calls
 * playAudio again. When a content id is present, mastered words are first posted as question logs
 * and announced over EventBus. audioPlaying is set while word audio plays, and submitAnswer is
 * ignored until playback ends or fails.
 */
package com.belvatia.activity.ui.index.character.stage

import android.content.Context
import android.graphics.PointF
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.CharacterWordDbUtils
import com.belvatia.activity.data.event.SubjectCharacterWordStatusNotify
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.CharacterWord
import com.belvatia.activity.data.model.CharacterWordDetail
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.CharacterRepository
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.load
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.toast
import com.belvatia.activity.then
import com.belvatia.activity.ui.subject.guide.ClassDictationGuideActivity
import com.belvatia.activity.ui.subject.video.SubjectVideoActivity
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.dialog.CharacterPracticeDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class CharacterStagePresenter(
    private val context: Context?,
    private val view: CharacterStageView
) : CharacterStagePresenter2 {

    /**
     * Position in words of the word on screen; navigate clamps it to 0..size-1, and playAudio and
     * start index words with it directly.
     */
    private var index = 0
    private var words: MutableList<CharacterWord>? = null
    private var currentWord: CharacterWord? = null
    private var loadDisposable: Disposable? = null
    private var audioDisposable: Disposable? = null
    private var audioPlaying = false
    private var wordDetail: CharacterWordDetail.Data? = null
    /**
     * Stays -1 when the intent has no content id; mastery is then saved to the local database, and
     * navigation skips posting logs.
     */
    private var contentId = -1
    /**
     * Origin code from the intent; only the dictation-guide value makes start show the guide.
     */
    private var from = -1

    /**
     * Ignores the Boolean items emitted by playback, since playWordAudio reacts only to the error
     * and completion callbacks.
     */
    private object EmptyConsumer : Consumer<Boolean> {
        override fun accept(value: Boolean) {
        }
    }

    /**
     * Clears audioPlaying together with stopping audio, so submitAnswer is accepted again once the
     * finished state shows.
     */
    override fun nextWord() {
        audioPlaying = false
        RxExoAudio.singleton.stopAndClearListeners()
        view.showStageFinished()
    }

    /**
     * Returns without any view change when start received no word list. With index 0 and three
     * words, it shows the wrong-answer state and the next-word button; with index 2 of 3,
     * showNextWordBtn gets true because that word is last.
     */
    override fun playAudio() {
        val wordList = words ?: return
        if (wordList.isEmpty()) {
            view.showEmpty()
        } else {
            currentWord = wordList[index]
            view.setToolbarTitle("识字：${currentWord?.word}")

            if (index == 0) {
                view.showWrongAnswer()
                if (wordList.size > 1) {
                    view.showNextWordBtn()
                } else {
                    view.showCorrectAnimation()
                }
            } else {
                view.hideKeyboard()
                if (index > wordList.size - 1) {
                    view.showCorrectAnimation()
                } else {
                    view.showNextWordBtn(index == wordList.size - 1)
                }
            }
            // Disposes any earlier detail load, so a slow response for the previous word cannot
            // bind over the current one.
            loadDisposable?.dispose()
            currentWord = wordList[index]
            // A null wordId falls back to 0. The first callback binds the parsed detail, the
            // second shows it, starts audio and branches on the word's mastery, and the third
            // shows the error and clears wordDetail so detail-dependent actions do nothing.
            val disposable = CharacterRepository.instance.loadCharacterWordDetail(currentWord?.wordId
                    ?: 0L, {
                bindWordDetail(it.data)
                wordDetail = it.data
            }, { wd ->
                view.showWordDetail(wd)
                playWordAudio()
                val cw = currentWord
                if (cw != null && cw.isMastered) {
                    view.onWordCompleted()
                } else {
                    view.showExitDialog()
                }
            }, {
                view.showError()
                wordDetail = null
            })
            view.showContentLoading()
            // The same disposable goes to the view and into loadDisposable, so the next playAudio
            // call can cancel it.
            view.addDisposable(disposable)
            loadDisposable = disposable
        }
    }

    /**
     * Replays the word audio, then resets the stage only when both the stroke list and the median
     * points hold data.
     */
    override fun submitAnswer() {
        if (audioPlaying)
            return

        playWordAudio()
        val cw = wordDetail
        if (cw != null && cw.strokes != null && !cw.strokes.isNullOrEmpty() && cw.medians != null && !cw.medians.isNullOrEmpty())
            view.resetStage()
    }

    /**
     * Does nothing until a detail has loaded or when there is no context.
     */
    override fun skipWord() {
        val data = wordDetail ?: return
        context?.let {
            it.startActivity(
                    SubjectVideoActivity.createIntent(it, data.video, data.word, true)
            )
        }
    }

    override fun finishStage() {
        RxExoAudio.singleton.stopAndClearListeners()
        handleNavigation(goPrevious = true)
    }

    override fun onBackPressed() {
        handleNavigation(finishPage = true)
    }

    /**
     * Finishes the page on the last word, and otherwise moves forward; with 3 words, index 2
     * finishes and index 1 advances. A missing list gives size 0, so the check compares against -1
     * and finishes.
     */
    override fun retryStage() {
        RxExoAudio.singleton.stopAndClearListeners()
        if (index >= (words?.size ?: 0) - 1) {
            handleNavigation(finishPage = true)
        } else {
            handleNavigation(goNext = true)
        }
    }

    override fun replayWord() {

    }

    override fun checkAnswer() {

    }

    /**
     * Marks the current word and its duplicates mastered before reporting completion to the view.
     */
    override fun showHint() {
        markMastered()
        view.onWordCompleted()
    }

    override fun saveProgress() {
        wordDetail?.let {
            view.showCharacterPracticeDialog(it)
        }
    }

    /**
     * Null or empty input yields an empty list; any other text goes to Gson as a JSON array, and
     * malformed JSON makes Gson throw.
     */
    private fun parseStrokeAudios(str: String?): List<CharacterWordDetail.StrokeAudio> {
        return if (str.isNullOrEmpty()) {
            Collections.emptyList()
        } else {
            val type = object : TypeToken<List<CharacterWordDetail.StrokeAudio>>() {}.type
            Gson().fromJson<List<CharacterWordDetail.StrokeAudio>>(str, type)
        }
    }

    private fun parseStrokeList(str: String?): List<String> {
        return if (str.isNullOrEmpty()) {
            Collections.emptyList()
        } else {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson<List<String>>(str, type)
        }
    }

    /**
     * Each outer element is a stroke, and each stroke is a list of [x, y] pairs. For example,
     * "[[[1,2],[3,4]]]" gives one stroke with points (1,2) and (3,4); values past the second in a
     * pair are ignored. Empty input returns null, not an empty list.
     */
    private fun parseStrokePoints(str: String?): List<List<PointF>>? {
        return if (str.isNullOrEmpty()) {
            null
        } else {
            val ret = mutableListOf<List<PointF>>()
            val type = object : TypeToken<List<List<List<Float>>>>() {}.type
            val parsed = Gson().fromJson<List<List<List<Float>>>>(str, type)
            for (item in parsed) {
                val stroke = mutableListOf<PointF>()
                for (i in item) {
                    stroke.add(PointF(i[0], i[1]))
                }
                ret.add(stroke)
            }
            ret
        }
    }

    /**
     * Returns null on empty input, whereas parseStrokeList returns an empty list; handleNavigation
     * checks both with isNullOrEmpty.
     */
    private fun parseStringList(str: String?): List<String>? {
        return if (str.isNullOrEmpty()) {
            null
        } else {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson<List<String>>(str, type)
        }
    }

    /**
     * Keeps only meanings whose pinyin equals the word's own pinyin, so a character with several
     * readings shows just this one.
     */
    private fun parseWordMeanings(str: String?, pinyin: String?): List<CharacterWordDetail.WordMeaning> {
        return if (str.isNullOrEmpty()) {
            Collections.emptyList()
        } else {
            val type = object : TypeToken<List<CharacterWordDetail.WordMeaning>>() {}.type
            val list = Gson().fromJson<List<CharacterWordDetail.WordMeaning>>(str, type)
            val ret = mutableListOf<CharacterWordDetail.WordMeaning>()
            for (item in list) {
                if (item.pinyin == pinyin) {
                    ret.add(item)
                }
            }
            ret
        }
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b".
     */
    private fun parseCommaList(str: String?): List<String> {
        return if (str.isNullOrEmpty()) {
            Collections.emptyList()
        } else {
            str.split(",")
        }
    }

    /**
     * Example: grade 3 with term 1 gives (3 - 1) * 2 + 1 = 5. datas[index] throws if the asset
     * holds fewer entries than that.
     */
    private fun readLiteracyData(context: Context): CharacterWordDetail.Data {
        val term = MmkvPreferences.getTerm("语文")
        val grade = MmkvPreferences.getGradeOrDefault("语文")
        // two terms per grade; grades outside 1..6 fall back to the first entry
        val index = if (grade in 1..6) (grade - 1) * 2 + term else 0
        val str = StorageUtils.readAssetFile(context, "literacy_sources.json")
        val type = object : TypeToken<List<CharacterWordDetail.Data>>() {}.type
        val datas = Gson().fromJson<List<CharacterWordDetail.Data>>(str, type)
        return datas[index]
    }

    private fun showGuide() {
        // Casts the view to the activity, unlike start, which checks with as?, so a different view
        // type throws here.
        val act = view as CharacterStageActivity
        act.load {
            readLiteracyData(act)
        }.then {
            bindWordDetail(it)
            view.showWordDetail(it)
            view.showCharacterPracticeDialog(it, CharacterPracticeDialog.getNoCloseCode())
            SensorsAnalyticsHelper.trackEvent("O_E_TestDSyncBookCharExposure", null)
        }
    }

    /**
     * Intent extras are read only when the view is the activity. A list of more than one word
     * shows progress; otherwise the next-word button is hidden.
     */
    override fun start() {
        (view as? CharacterStageActivity)?.let {
            index = it.intent?.getIntExtra("index", 0) ?: 0
            words = it.intent?.getParcelableArrayListExtra<CharacterWord>("words")
            contentId = it.intent?.getIntExtra("contentId", -1) ?: -1
            from = it.intent?.getIntExtra("from", -1) ?: -1
        }
        if ((words?.size ?: 0) > 1) {
            view.showProgress()
        } else {
            view.hideNextWordBtn()
        }
        // Throws when index lies outside the list; playAudio sets currentWord again from the same
        // index.
        currentWord = words?.get(index)
        playAudio()
        maybeShowGuide()
    }

    private fun maybeShowGuide() {
        if (from == ClassDictationGuideActivity.FROM_DICTATION_GUIDE) {
            showGuide()
        }
    }

    override fun stop() {
        RxExoAudio.singleton.stopAndClearListeners()
    }

    /**
     * Sets the mastered flag on the current word and on every list entry sharing its wordId.
     * Database saves happen only without a content id.
     */
    private fun markMastered() {
        currentWord?.let {
            it.isMastered = true
            if (contentId == -1) {
                CharacterWordDbUtils.instance.save(it)
            }
            words?.forEach { cw ->
                if (cw.wordId == it.wordId) {
                    cw.isMastered = true
                    if (contentId == -1) {
                        CharacterWordDbUtils.instance.save(cw)
                    }
                }
            }
        }
    }

    private fun markMasteredLocally() {
        currentWord?.let {
            it.isMastered = true
            if (contentId == -1) {
                CharacterWordDbUtils.instance.save(it)
            }
            words?.forEach { cw ->
                if (cw.wordId == it.wordId) {
                    cw.isMastered = true
                    if (contentId == -1) {
                        CharacterWordDbUtils.instance.save(cw)
                    }
                }
            }
        }
    }

    /**
     * Disposes the previous playback first and does nothing without a loaded detail. Both error
     * and completion clear audioPlaying and show the finished state; an error also shows a toast.
     */
    fun playWordAudio() {
        audioDisposable?.dispose()
        wordDetail?.let {
            audioDisposable =
                RxExoAudio.singleton.play(PlayConfig.fromUrl(it.wordAudio))
                    .subscribe(EmptyConsumer, {
                        audioPlaying = false
                        view.showStageFinished()
                        context?.let { ctx -> ctx.toast("播放出错") }
                    }, {
                        audioPlaying = false
                        view.showStageFinished()
                    })
            // audioPlaying becomes true only after subscribing, so a callback fired during
            // subscribe can be followed by setting it back to true.
            audioDisposable?.let {
                audioPlaying = true
                view.playWordAudio()
                view.addDisposable(it)
            }
        }
    }

    private fun handleNavigation(finishPage: Boolean = false, goPrevious: Boolean = false, goNext: Boolean = false) {
        // words without stroke data count as mastered
        val cw = wordDetail
        if (cw != null && (cw.strokes.isNullOrEmpty() || (cw.medians.isNullOrEmpty() && cw.oriMedians.isNullOrEmpty()))) {
            markMasteredLocally()
        }
        // Without a content id it navigates at once; otherwise mastered words are logged before
        // moving.
        if (contentId == -1) {
            navigate(finishPage, goPrevious, goNext)
        } else {
            postLogThenNavigate(finishPage, goPrevious, goNext)
        }
    }

    /**
     * finishPage calls finish but still falls through to the index moves. goPrevious at index 0
     * clamps to 0 and returns without reloading. goNext past the end clamps to the last index, and
     * with no list that is 1 - 1 = 0.
     */
    private fun navigate(finishPage: Boolean, goPrevious: Boolean, goNext: Boolean) {
        view.hideLoading()
        if (finishPage) {
            view.finish()
        }
        if (goPrevious) {
            index--
            if (index < 0) {
                index = 0
                return
            }
            playAudio()
        } else if (goNext) {
            index++
            if (index >= (words?.size ?: 0)) {
                index = (words?.size ?: 1) - 1
                return
            }
            playAudio()
        }
    }

    /**
     * Navigates at once only when the current word is known to be unmastered; a null currentWord
     * takes the logging path with an empty log list.
     */
    private fun postLogThenNavigate(finishPage: Boolean, goPrevious: Boolean, goNext: Boolean) {
        if (currentWord?.isMastered == false) {
            navigate(finishPage, goPrevious, goNext)
        } else {
            // Builds one log per list entry sharing the current wordId, with score 100 and type
            // 10, then posts the status event before emitting. The server call sends the logs as
            // JSON; on success, a score update is posted that keeps the score only when it is 100
            // and otherwise sends -1. Success, failure and an error in the observable all
            // navigate.
            val disposable = Observable.create<List<SubjectQuestionLog>> {
                val logs = mutableListOf<SubjectQuestionLog>()
                val cw = currentWord
                if (cw != null && cw.isMastered) {
                    words?.forEach { tcw ->
                        if (cw.wordId == tcw.wordId) {
                            tcw.isMastered = true
                            val log = SubjectQuestionLog().apply {
                                this.qid = tcw.wordId.toInt()
                                this.uniqueId = tcw.id
                                this.contentId = this@CharacterStagePresenter.contentId
                                this.score = 100
                                this.log = ""
                                this.type = 10
                            }
                            logs.add(log)
                        }
                    }
                }
                EventBus.getDefault().post(SubjectCharacterWordStatusNotify(logs))
                it.onNext(logs)
                it.onComplete()
            }.applyUISchedulers().subscribe({
                ResultRepository.instance.postSubjectQuestionLog(view as CharacterStageActivity, contentId, 10, Gson().toJson(it), {
                    EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, if (it.score == 100) it.score else -1, it.subTitle))
                    navigate(finishPage, goPrevious, goNext)
                }, {
                    view.toast("成绩保存失败")
                    navigate(finishPage, goPrevious, goNext)
                })
            }, {
                navigate(finishPage, goPrevious, goNext)
            })
            // Loading is shown after subscribing; navigate hides it on every path.
            view.showLoading(false)
            view.addDisposable(disposable)
        }
    }

    /**
     * Must run before anything reads strokes, medians, oriMedians, audios, meanings or stroke
     * names, because those fields are filled only here. It also stores data in wordDetail itself.
     */
    private fun bindWordDetail(data: CharacterWordDetail.Data) {
        data.audios = parseStrokeAudios(data.audiosString)
        data.medians = parseStrokePoints(data.medianDataString)
        data.oriMedians = parseStringList(data.oriMedianDataString)
        data.strokes = parseStrokeList(data.strokeDataString)
        data.wordMeaning = parseWordMeanings(data.wordMeaningString, data.pinyin)
        data.strokeNames = parseCommaList(data.stroke)

        wordDetail = data
    }
}
