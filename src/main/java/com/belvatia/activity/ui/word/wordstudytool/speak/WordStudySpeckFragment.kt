/*
 * Hosts the speaking step. It builds the presenter when the view is created, forwards the recorder
 * widget's callbacks to that presenter, and carries out the presenter's view calls on the widget
 * and the Next button. The Next button's selected state acts as the gate: showWord clears it,
 * showScore sets it from the presenter's verdict, and only a selected button advances. Words
 * arrive through the "words" bundle argument set by newInstance, which the presenter reads in
 * start().
 */
package com.belvatia.activity.ui.word.wordstudytool.speak

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean.WordInfo
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import com.belvatia.activity.ui.word.wordstudytool.base.WordStudyToolPage
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import kotlinx.android.synthetic.main.fragment_word_study_speck.*

class WordStudySpeckFragment : BaseFragment(), WordStudyToolPage, SpeakView {

    private val useCache = ConfigStore.getCampPosterVersionEnabled()
    private var presenter: SpeakPresenter? = null
    private var listener: WordStudyCompleteListener? = null

    companion object {
        /**
         * The "words" key must match the one SpeakPresenterImpl.start() reads.
         */
        fun newInstance(data: ArrayList<WordInfo>): WordStudySpeckFragment {
            val fragment = WordStudySpeckFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("words", data)
            fragment.arguments = bundle

            return fragment
        }
    }

    // Asks for recording and storage permission only when the host is a BaseActivity; the callback
    // passed in shows a toast.
    private fun requestPermission() {
        (context as? BaseActivity)?.apply {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { toast("未获取相应权限，无法做题") }
        }
    }

    override fun onPlaybackStarted() {
        word_study_speaker.startPlaying()
    }

    override fun startRecording() {
        word_study_speaker.startRecording()
    }

    override fun onPlaybackFinished() {
        word_study_speaker.stopPlaying()
    }

    override fun onAudioStopped() {
        word_study_speaker.stopRecording()
    }

    // Called by the presenter just before showWord for each new word.
    override fun resetRecorder() {
        word_study_speaker.setVolume(-1)
        word_study_speaker.resetView()
    }

    // Stops the shared player so nothing keeps playing after the page is destroyed, then frees the
    // widget.
    override fun onDestroy() {
        super.onDestroy()
        presenter?.stopAudio()
        word_study_speaker?.releaseResources()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // start() picks and shows the first word and starts recording right away, so the widget
        // must already be inflated here.
        presenter = SpeakPresenterImpl(context, this)
        presenter?.start()
        // A page rebuilt from saved state (rotation, process restore) has no listener.
        listener?.let { presenter?.setListener(it) }
        requestPermission()
        next_tv.setOnClickListener {
            // The button is selected only after showScore enabled it. The widget's resources are
            // released before the presenter shows the next word.
            if (it.isSelected) {
                word_study_speaker?.releaseResources()
                presenter?.onNextClicked()
            } else {
                toast("请先完成录音")
            }
        }
    }

    fun setListener(listener: WordStudyCompleteListener) {
        this.listener = listener
    }

    /**
     * 显示统计分数
     * @param level     分数等级
     * @param enabled   是否可以进入下一个
     */
    override fun showScore(level: Int, enabled: Boolean) {
        // The level runs 0..3 from the presenter and goes to the widget's volume setter;
        // resetRecorder uses -1 before a new word.
        word_study_speaker.setVolume(level)
        next_tv.isSelected = enabled
    }

    @SuppressLint("SetTextI18n")
    override fun showWord(data: WordInfo) {
        // Next stays disabled until a score for this word enables it.
        next_tv.isSelected = false
        speak_title_tv.text = data.word
        // UK phonetics are preferred over US and wrapped in brackets; with neither, the line is
        // blank.
        val pho = if (!data.phoneticUK.isNullOrEmpty()) {
            "[${data.phoneticUK}]"
        } else {
            if (!data.phoneticUS.isNullOrEmpty()) {
                "[${data.phoneticUS}]"
            } else {
                ""
            }
        }
        speak_pho_tv.text = pho
        // Only the first meaning is shown, so meaningList must hold at least one entry. The part
        // of speech, when present, is prefixed with no separator.
        speak_tran_tv.text = if (data.meaningList[0].partOfSpeech.isNullOrEmpty()) {
            data.meaningList[0].meaning
        } else {
            "${data.meaningList[0].partOfSpeech}${data.meaningList[0].meaning}"
        }
        // The word's qid becomes the record id, online mode follows the ConfigStore flag, and the
        // word itself is the text to evaluate.
        context?.let {
            word_study_speaker.setRecordType(2)
            word_study_speaker.setRecordId(data.qid.toLong())
            word_study_speaker.setOnline(useCache)
            word_study_speaker.setContent("en_us", "read_sentence", data.word)
            word_study_speaker.setScore(-1)
        }
        // Each new word replaces the previous callback. Recognition results go to onScore for
        // grading.
        word_study_speaker.callback = object : SpeakRecorder.Callback {
            override fun onResult(result: RecPaperResult) {
                presenter?.onScore(result.totalScore)
            }

            // When playback ends, the widget calls presenter.onRecordStart, which stops the player
            // and marks playback finished.
            override fun onPlayStop() {
                presenter?.onRecordStart()
            }

            // Permission is asked again at each recording start, and any playing audio is stopped
            // before recording.
            override fun onRecordStart() {
                requestPermission()
                presenter?.stopPlayback()
                presenter?.onRecordStart()
            }

            override fun onPlayStart() {
                presenter?.playAudio()
            }

            // Pausing plays the user's own recording of this word.
            override fun onPlayPause() {
                presenter?.playRecording()
            }

            override fun onRecordStop() {
                presenter?.stopPlayback()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_word_study_speck
    }
}
