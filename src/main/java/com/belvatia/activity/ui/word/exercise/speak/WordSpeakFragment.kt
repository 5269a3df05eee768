/*
 * Runs one word-speaking exercise screen: it shows a word, its translation, an optional picture
 * and a SpeakRecorder widget, then relays recorder events to a WordSpeakPresenter. The presenter
 * is created in onViewCreated and calls back into this fragment through WordSpeakView methods such
 * as showWord, setStage and the play start and stop hooks. A scored recording goes from the
 * recorder callback into the presenter's computeResult, and its result comes back to enable the
 * next button, set the recorder volume and update value and combo on the parent exercise fragment.
 * Collect state is shown by an icon and passed to a parent WordCollectHost only when an id is
 * given.
 */
package com.belvatia.activity.ui.word.exercise.speak

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.ui.base.ResultHost
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.ui.word.WordCollectHost
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment
import com.belvatia.activity.utils.ScrollUtils
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import kotlinx.android.synthetic.main.fragment_word_speak.*

class WordSpeakFragment : BaseFragment(), WordSpeakView, ResultHost {
    companion object {
        /**
         * Packs the question and the last flag into the arguments bundle under the keys "question"
         * and "last".
         */
        fun newInstance(
            question: CourseWordBean.Question,
            last: Boolean
        ) = WordSpeakFragment().apply {
            arguments = Bundle().apply {
                putParcelable("question", question)
                putBoolean("last", last)
            }
        }
    }

    override fun baseMode(): Boolean {
        return false
    }

    // Kept because setListener may run before onViewCreated has built the presenter; it is handed
    // to the presenter as soon as the presenter exists.
    private var viewCallback: RecordView? = null

    private var presenter: SpeakPresenterContract? = null

    // Runs on first appearance: asks for recording permissions, then has the presenter retry.
    override fun onFirstAppear() {
        requestRecordPermission()
        presenter?.onRetry()
    }

    // When hidden, presenter audio is released and the recorder is reset.
    override fun onInvisible() {
        super.onInvisible()
        presenter?.releaseAudio()
        speaker?.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.let {
            ScrollUtils.attachScrollListener(it.getShadow(), it.sv_root_word_speak)
        }
        // A click while the button is disabled only shows a toast; an enabled click releases
        // recorder resources and asks the presenter to refresh the button state.
        sb_next.setDisableClickListener() {
            toast("请先完成录音")
        }
        sb_next.setOnClickListener {
            speaker?.releaseResources()
            presenter?.refreshButtonState()
        }
        collectLl.setOnClickListener {
            presenter?.onClickCollect()
        }
        feedback.setOnClickListener {
            QiyuMessageActivity.start(context, null)
        }
        // The presenter is started before any stored RecordView is attached.
        presenter = WordSpeakPresenter(context, this)
        presenter?.start()
        viewCallback?.also { callback ->
            presenter?.setCallback(callback)
        }
    }

    override fun setIndicatorVisibility(visibility: Int) {
        // Writes the visibility only when it differs from the current value.
        if (feedback.visibility != visibility) {
            feedback.visibility = visibility
        }
    }

    override fun showCollectToast() {
        (activity as? BaseActivity)?.judgeQuestionCollectAlertVisibility()
    }

    override fun showWord(question: CourseWordBean.Word, age: Int, online: Boolean) {
        val word = question.word
        tv_word.text = word
        tv_translate.text = question.translate
        // Maps recorder events to presenter calls, and each showWord call replaces the previous
        // callback.
        speaker.callback = object : SpeakRecorder.Callback {

            override fun onRecordStart() {
                requestRecordPermission()
                presenter?.releaseAudio()
                presenter?.stopRecordPlayback()
            }

            override fun onPlayStart() {
                presenter?.playAudio()
            }

            override fun onPlayPause() {
                presenter?.playRecord()
            }

            // The score is stored first, and then computeResult decides the outcome: a pass
            // enables next, the stage becomes the recorder volume, and value and combo go to the
            // parent only if it is a BaseWordExerciseFragment.
            override fun onResult(recPaperResult: RecPaperResult) {
                presenter?.setScore(recPaperResult.totalScore)
                presenter?.computeResult(
                        recPaperResult.totalScore
                ) { passed, stage, value, combo ->
                    if (passed) {
                        enableNextButton()
                    }
                    setStage(stage)
                    (parentFragment as? BaseWordExerciseFragment)?.run {
                        updateValue(value)
                        updateCombo(combo)
                    }
                }
            }

            override fun onRecordStop() {
                presenter?.releaseAudio()
            }

            override fun onPlayStop() {
                presenter?.stopRecordPlayback()
            }
        }
        // The picture is shown only for a non-empty img and is hidden otherwise.
        if (!TextUtils.isEmpty(question.img)) {
            iv_pic?.visibility = View.VISIBLE
            XXBImageLoader.instance.displayImage(context, question.img, iv_pic)
        } else {
            iv_pic?.visibility = View.GONE
        }
        // With an empty word the method returns here, so recorder content, score and collect icon
        // are left as they were.
        if (word.isEmpty()) return

        // The record settings are applied only while the fragment has a context.
        context?.run {
            speaker.setRecordType(2)
            speaker.setRecordId(question.qid.toLong())
            speaker.setOnline(online)
        }
        speaker.setContent("en_us", "read_sentence", word)
        // -1 means no score yet, so the next button stays disabled until a recording is scored
        if (age == -1) {
            disableNextButton()
        } else {
            enableNextButton()
            speaker.setScore(age)
            presenter?.setScore(age)
        }

        val phoneticUsAudio = question.phoneticUSAudio
        // The recorder animation is stopped only when the question has non-empty US phonetic
        // audio.
        if (!(phoneticUsAudio == null || phoneticUsAudio.isEmpty())) {
            speaker.stopAnimation()
        }

        if (question.collected) {
            // Passing null changes only the icon, without notifying the parent.
            markCollected(null)
        } else {
            markUncollected(null)
        }
    }

    override fun setStage(stage: Int) {
        speaker.setVolume(stage)
    }

    override fun setListener(callback: RecordView) {
        viewCallback = callback
        presenter?.setCallback(callback)
    }

    override fun markCollected(id: Long?) {
        collectIv.setImageResource(R.drawable.yisc)
        // With a non-null id the parent is told, if it is a WordCollectHost.
        id?.run {
            (parentFragment as? WordCollectHost)?.onWordCollected(id)
        }
    }

    override fun markUncollected(id: Long?) {
        collectIv.setImageResource(R.drawable.weisc)
        id?.run {
            (parentFragment as? WordCollectHost)?.onWordUncollected(id)
        }
    }

    override fun setPassed(passed: Boolean) {
        (parentFragment as? BaseWordExerciseFragment)?.apply {
            // Reports the result to the parent exercise fragment, with true as the second
            // argument.
            onAnswered(passed, true)
        }
    }

    // Detaches the click listeners, releases the recorder and stops the presenter when the view
    // goes away.
    override fun onDestroyView() {
        super.onDestroyView()
        iv_pic?.setOnClickListener(null)
        sb_next?.setOnClickListener(null)
        sb_next?.setDisableClickListener(null)
        speaker?.releaseResources()
        presenter?.stop()
    }

    // Nothing is requested when the context is not a BaseActivity, and a denied request shows a
    // toast.
    private fun requestRecordPermission() {
        (context as? BaseActivity)?.let { activity ->
            activity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                activity.toast("未获取相应权限，无法做题")
            }
        }
    }

    private fun enableNextButton() {
        // Posting runs the change on the view's UI thread queue, and the null-safe call skips it
        // once the view is gone.
        sb_next?.post {
            sb_next?.enable = true
        }
    }

    private fun disableNextButton() {
        sb_next?.post {
            sb_next?.enable = false
        }
    }

    override fun provideLayout(): Int = R.layout.fragment_word_speak

    override fun onRecordPlayStart() {
        speaker.startPlaying()
    }

    override fun onWordPlayStart() {
        speaker.startRecording()
    }

    override fun onRecordPlayStop() {
        speaker.stopPlaying()
    }

    override fun onWordPlayStop() {
        speaker.stopRecording()
    }

    override fun setNextButtonText(next: String) {
        sb_next?.text = next
    }
}
