/*
 * Hosts one speaking practice screen: it shows a question's stem and translation, passes recording
 * and playback events from the speaker view to a presenter, and enables the next button after a
 * correct result or a saved score. The presenter is created in onViewCreated, and every call goes
 * through ?., so calls made before then do nothing. The one exception is the count callback, which
 * is kept and handed over once the presenter exists. Results come back through observeVoiceWave,
 * which sets the volume state, plays a sound and may show a congratulation icon.
 */
package com.belvatia.activity.ui.speaking.single

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SpeakingQuestionData
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.CountView
import com.belvatia.activity.ui.base.ISpeakingBehavior
import com.belvatia.activity.ui.base.ISpeakingCallback
import com.belvatia.activity.ui.base.StateMarker
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.utils.QuestionMapper
import com.belvatia.activity.utils.ScrollUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_speaking_single.*

class SpeakingSingleFragment : BaseFragment(), SpeakingSingleView, StateMarker, ISpeakingBehavior {

    companion object {
        /**
         * Packs the questions, the source page code and the evaluation flag into the arguments
         * under the keys questions, from and enableEvaluate; any code that reads them must use the
         * same keys.
         */
        fun newInstance(
            questions: ArrayList<NewQuestionListBean.Question>,
            from: Int,
            enableEvaluate: Boolean
        ): SpeakingSingleFragment {
            val fragment = SpeakingSingleFragment()
            val args = Bundle()
            args.putParcelableArrayList("questions", questions)
            args.putInt("from", from)
            args.putBoolean("enableEvaluate", enableEvaluate)
            fragment.arguments = args
            return fragment
        }

        /** The older pages' form (SpeakingModule, SpeakingAnswerFragment): the speaking questions. */
        fun newInstance(questions: ArrayList<SpeakingQuestionData>, from: Int) =
            newInstance(ArrayList(questions.map { QuestionMapper.toQuestion(it) }), from, ConfigStore.isSpeakCourseEvaluate())
    }

    // Null until onViewCreated builds it, so any earlier call through ?. is skipped.
    private var presenter: SpeakingSinglePresenter? = null
    // Holds the latest callback from setCountCallback; each later call replaces it.
    private var callback: CountView? = null
    // Built on first use and then reused, so its listener is attached only once.
    private var congratulationAnimator: ObjectAnimator? = null
    // A single shared Runnable, so removeCallbacks in onDestroyView cancels the same task that
    // onAnimationEnd posted; a new instance would not match it.
    private val hideCongratulationTask = Runnable { congratulation?.visibility = View.INVISIBLE }

    override fun provideLayout(): Int = R.layout.fragment_speaking_single

    override fun getQuestionId(): Int {
        return speaker.id
    }

    override fun showRecordPlaying() {
        speaker.startPlaying()
    }

    override fun showStemPlaying() {
        speaker.startRecording()
    }

    override fun resetRecordButtons() {
        speaker.stopPlaying()
    }

    override fun resetPlayButtons() {
        speaker.stopRecording()
    }

    // Stops the presenter, frees the speaker and detaches both click listeners, and removes the
    // pending hide task so it cannot run against a torn-down view. Views are reached with ?.
    // because they may no longer resolve after super.onDestroyView.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        speaker?.releaseResources()
        nextBtn?.setDisableClickListener(null)
        nextBtn?.setOnClickListener(null)
        congratulation?.removeCallbacks(hideCongratulationTask)
    }

    // Asks for the needed permissions, then calls the presenter's onNextClick; the call is skipped
    // if no presenter exists yet.
    override fun onFirstAppear() {
        requestPermission()
        presenter?.onNextClick()
    }

    // Once the page is hidden, the speaker and any presenter playback are stopped, so no audio
    // keeps playing on a page the user can't see.
    override fun onInvisible() {
        super.onInvisible()
        speaker?.stop()
        presenter?.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        // Matches start(5) in onResume with the same argument, and the Umeng page end matches its
        // page start, so each stop lines up with its start.
        SyncTimeHelper.singleton.stop(5)
        MobclickAgent.onPageEnd("SpeakingPractice")
    }

    override fun onResume() {
        super.onResume()
        SyncTimeHelper.singleton.start(5)
        MobclickAgent.onPageStart("SpeakingPractice")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.run {
            // Runs only when the host is a BaseActivity; other hosts get no scroll listener.
            ScrollUtils.attachScrollListener(shadow, sv_root_speak)
        }
        // The disable listener shows a prompt and the regular listener advances the question. The
        // enable property set by enableNextButton and disableNextButton separates the two cases.
        nextBtn.setDisableClickListener(View.OnClickListener {
            toast("请完成答题哦～")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        nextBtn.setOnClickListener(View.OnClickListener {
            presenter?.advanceQuestion()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        speaker.callback = object : SpeakRecorder.Callback {
            // Saves the total score first, then lets the presenter judge it. Only a correct result
            // enables next, and nothing here disables it again. Example: onComplete(true, s, snd,
            // -1) enables next, sets volume s, plays snd and shows no icon.
            override fun onResult(recPaperResult: RecPaperResult) {
                presenter?.saveScore(recPaperResult.totalScore)
                presenter?.observeVoiceWave(
                    recPaperResult.totalScore,
                    onComplete = { correct, state, soundId, iconId ->
                        if (correct) {
                            enableNextButton()
                        }
                        setRecordState(state)
                        OperatorSoundUtils.instance.playSound(soundId)
                        showCongratulation(iconId)
                    })
            }

            override fun onPlayStop() {
                presenter?.stopRecordPlayback()
            }

            // Permission is requested again at every recording start, not only when the page first
            // appears.
            override fun onRecordStart() {
                requestPermission()
            }

            // Each speaker event is forwarded to exactly one presenter call, paired as listed in
            // this object.
            override fun onPlayStart() {
                presenter?.playAudio()
            }

            override fun onPlayPause() {
                presenter?.playRecord()
            }

            override fun onRecordStop() {
                presenter?.stopPlayback()
            }
        }
        feedback.setOnClickListener(View.OnClickListener {
            QiyuMessageActivity.start(context, null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // The presenter exists only from here on. A callback stored earlier by setCountCallback is
        // handed over after start(). One stored later is forwarded by setCountCallback itself.
        presenter = SpeakingSinglePresenter2(context, this)
        presenter?.start()
        callback?.let { presenter?.setCallback(it) }
    }

    /** The result page's analysis: the questions again, with the scores given. */
    fun showReview() = presenter?.showReview()

    // Ends the practice through the presenter; the presenter instance itself is kept.
    fun resetPresenter() {
        presenter?.finishPractice()
    }

    // The given visibility is applied to the feedback entry, and the write is skipped when it
    // already matches.
    override fun setWaveVisibility(visibility: Int) {
        if (feedback.visibility != visibility) {
            feedback.visibility = visibility
        }
    }

    override fun setNextButtonText(text: String) {
        nextBtn.text = text
    }

    // Always resets the speaker first. An empty stem returns straight after, leaving evaluation
    // setup and the next button as they were. A score of -1 marks an unanswered question and
    // disables next. Any other value, for example 80, enables next, shows 80 on the speaker and
    // saves 80 in the presenter.
    override fun showQuestion(question: NewQuestionListBean.Question, score: Int, enableEvaluate: Boolean) {
        val stem = question.stem
        aftv_word.text = stem
        tv_translate.text = question.translate
        speaker.reset()
        if (stem.isEmpty()) {
            return
        }
        // Record type, record id and online evaluation are set only while the fragment has a
        // context; the content below is set either way.
        context?.let {
            speaker.setRecordType(1)
            speaker.setRecordId(question.qid.toLong())
            speaker.setOnline(enableEvaluate)
        }
        speaker.setContent("en_us", "read_sentence", stem)
        if (score == -1) {
            disableNextButton()
        } else {
            enableNextButton()
            speaker.setScore(score)
            presenter?.saveScore(score)
        }
        // The question id label is shown only in debug mode and is removed from the layout
        // otherwise.
        if (MmkvPreferences.isDebugMode) {
            questionIdTv.text = "题目ID：${question.qid}"
            questionIdTv.visibility = View.VISIBLE
        } else {
            questionIdTv.visibility = View.GONE
        }
    }

    /** The course answer page's callback: each new question, then the score with each question's score. */
    override fun setCallback(callback: ISpeakingCallback) = setCountCallback(object : CountView {
        override fun updateCount(count: Int, total: Int) = callback.onNewQuestion(count, total)
        // associate keeps the last score for a repeated qid: [(3,70),(5,90),(3,80)] gives {3=80,
        // 5=90}.
        override fun showItems(pieces: Int, count: Int, subChilds: List<QLogBean>) =
            callback.showResult(pieces, count, subChilds.associate { it.qid to it.score })
    })

    // Only the most recent callback is stored, so only that one is handed over in onViewCreated.
    fun setCountCallback(callback: CountView) {
        this.callback = callback
        presenter?.setCallback(callback)
    }

    // A request is made only when the context is a BaseActivity. Granting does nothing further,
    // and refusing shows a toast.
    private fun requestPermission() {
        (context as? BaseActivity)?.run {
            requestPermissions(this@SpeakingSingleFragment, arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    {},
                    { toast("未获取相应权限，无法做题") })
        }
    }

    private fun startCongratulationAnimation() {
        // The holders are built on every call but used only the first time, when the animator is
        // created; later calls restart that same animator.
        val xHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.2f, 1.0f)
        val yHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.2f, 1.0f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0.6f, 1.0f)
        if (congratulationAnimator == null) {
            congratulationAnimator = ObjectAnimator.ofPropertyValuesHolder(congratulation,
                    xHolder,
                    yHolder,
                    alpha)
            // The icon scales 0.8 to 1.2 to 1.0 and fades 0.6 to 1.0 over 500 ms, then waits 300
            // ms before hiding, so it stays visible for about 800 ms.
            congratulationAnimator!!.duration = 500
            congratulationAnimator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    congratulation?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    congratulation?.postDelayed(hideCongratulationTask, 300)
                }
            })
        }
        congratulationAnimator?.start()
    }

    // Sets the button's enable property, which is separate from View.isEnabled.
    private fun enableNextButton() {
        nextBtn.enable = true
    }

    private fun disableNextButton() {
        nextBtn.enable = false
    }

    // The presenter's state value is passed to the speaker as its volume.
    override fun setRecordState(state: Int) {
        speaker.setVolume(state)
    }

    // An icon id of -1 means no congratulation, so nothing is set or animated.
    private fun showCongratulation(ic: Int) {
        if (ic == -1) {
            return
        }
        congratulation.setImageResource(ic)
        startCongratulationAnimation()
    }
}
