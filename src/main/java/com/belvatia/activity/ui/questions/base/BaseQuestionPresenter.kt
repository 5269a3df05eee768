/*
 * Holds one question's state for a question page and drives its audio playback. start must run
 * first: it reads the question, log, last flag and mode from the fragment arguments, and the other
 * methods act on what it stored. The "question" argument fills either questionData for older pages
 * or question for newer ones, and each callback casts the view to the matching type. Both audio
 * buttons share one player, so tapping either one while anything plays stops it.
 */
package com.belvatia.activity.ui.questions.base

import com.belvatia.activity.data.model.EMPTY
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.utils.applyUISchedulers

/**
 * Question, log and the last flag come from the arguments of the view when it is a BaseFragment.
 * The older pages (IBaseQuestionView) get a QuestionData, the question pages of exercises and
 * exams (QuestionView) a NewQuestionListBean.Question and the answer mode under "mode".
 */
open class BaseQuestionPresenter constructor(view: BaseView) : BasePresenter, QuestionPresenter {

    private var view = view

    /**
     * Null for views that are not IBaseQuestionView, which turns every animation call below into a
     * no-op.
     */
    private val oldView: IBaseQuestionView<*>?
        get() = view as? IBaseQuestionView<*>

    protected var questionData: QuestionData? = null

    protected var question: NewQuestionListBean.Question? = null

    protected var qLog: QLogBean? = null

    protected var last = false

    /** MODE_EXAM: answers are only recorded in the log, without feedback. */
    protected var mode = MODE_PRACTICE

    companion object {
        const val MODE_EXAM = 1
        const val MODE_PRACTICE = 2
    }

    protected var audio: RxExoAudio? = null

    override fun start() {
        view.let {
            if(it is BaseFragment){
                val args = it.arguments
                // A parcelable of neither type leaves both fields null, so inflated and
                // restoreAnswer then do nothing.
                when (val q = args?.getParcelable<android.os.Parcelable>("question")) {
                    is QuestionData -> questionData = q
                    is NewQuestionListBean.Question -> question = q
                }
                qLog = args?.getParcelable("log")
                last = args?.getBoolean("last") ?: false
                // Missing arguments or a missing key give MODE_PRACTICE (2).
                mode = args?.getInt("mode", MODE_PRACTICE) ?: MODE_PRACTICE
                // The shared player is assigned only when the fragment has a context; otherwise
                // audio stays null and the audio clicks do nothing.
                it.context?.let {
                    audio = RxExoAudio.singleton
                }
            }
        }
    }

    override fun inflated() {
        questionData?.let {
            oldView?.setupQuestion(it, last)
            oldView?.performQuestionAudioClick()
        }
    }

    /**
     * True whenever a log was passed, even one whose status is EMPTY; canRestore additionally
     * requires a recorded answer.
     */
    override fun isReview(): Boolean {
        return qLog != null
    }

    fun isLastQuestion() = last

    fun isExamMode() = mode == MODE_EXAM

    /** An earlier answer is in the log. */
    fun canRestore() = qLog != null && qLog?.status != EMPTY

    /** The mode the answer area is drawn in. */
    open fun getAnswerMode() = mode

    override fun restoreAnswer() {
        question?.let {
            (view as? QuestionView<*>)?.setupQuestion(it, last, qLog)
        }
    }

    override fun onClickQuestionAudio() {
        // A tap while anything is playing only stops it and resets both animations; it does not
        // start the requested audio.
        if(audio != null && audio!!.isPlaying()){
            audio!!.stopPlayback()
            oldView?.stopQuestionAudioAnim()
            oldView?.stopAnalysisAudioAnim()
            return
        }
        (questionData?.fields?.question?.audioQuestion ?: question?.stemAudio)?.let {
            if(it.isNotEmpty()){
                audio?.play(PlayConfig.fromUrl(it))?.applyUISchedulers()
                        ?.subscribe({
                            //start
                            oldView?.startQuestionAudioAnim()
                        },{
                            //error
                            oldView?.stopQuestionAudioAnim()
                        },{
                            //completion
                            oldView?.stopQuestionAudioAnim()
                        })
            }
        }
    }

    override fun onClickAnalysisAudio() {
        if(audio != null && audio!!.isPlaying()){
            audio!!.stopPlayback()
            oldView?.stopQuestionAudioAnim()
            oldView?.stopAnalysisAudioAnim()
            return
        }
        (questionData?.fields?.question?.audioAnalysis ?: question?.parsingAudio)?.let {
            if(it.isNotEmpty()){
                audio?.play(PlayConfig.fromUrl(it))?.applyUISchedulers()
                        ?.subscribe({
                            //start
                            oldView?.startAnalysisAudioAnim()
                        },{
                            //error
                            oldView?.stopAnalysisAudioAnim()
                        },{
                            //completion
                            oldView?.stopAnalysisAudioAnim()
                        })
            }
        }
    }

    override fun pause() {
        audio?.stopPlayback()
        oldView?.stopQuestionAudioAnim()
        oldView?.stopAnalysisAudioAnim()
    }

    override fun stop() {
        // Releases the shared player obtained from RxExoAudio.singleton.
        audio?.release()
    }
}
