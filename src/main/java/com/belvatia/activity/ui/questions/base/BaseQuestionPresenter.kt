package com.belvatia.activity.ui.questions.base

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.utils.applyUISchedulers

/**
 * Question, log and the last flag come from the arguments of the view when it is a BaseFragment.
 */
open class BaseQuestionPresenter constructor(view: IBaseQuestionView<out Any>) : BasePresenter, IBaseQuestionPresenter{

    private var view = view

    protected var question: QuestionData? = null

    protected var log: QLogBean? = null

    protected var last = false

    protected var audio: RxExoAudio? = null

    /**
     * If the view is not a BaseFragment, question stays null, so inflated shows nothing and no
     * audio exists.
     */
    override fun start() {
        view.let {
            if(it is BaseFragment){
                val args = it.arguments
                // These keys must match the ones the fragment arguments were built with.
                question = args?.getParcelable("question")
                log = args?.getParcelable("log")
                last = args?.getBoolean("last") ?: false
                it.context?.let {
                    audio = RxExoAudio.getInstance(it)
                }
            }
        }
    }

    override fun inflated() {
        question?.let {
            view.setupQuestion(it, last)
            // The question audio starts by itself once the question is set up.
            view.performQuestionAudioClick()
        }
    }

    override fun isReview(): Boolean {
        // Review mode means a log was passed in the arguments.
        return log != null
    }

    override fun onClickQuestionAudio() {
        // Any playback stops on a tap, so the same button toggles. Both animations stop because
        // either audio may have been playing.
        if(audio != null && audio!!.isPlaying()){
            audio!!.stop()
            view.stopQuestionAudioAnim()
            view.stopAnalysisAudioAnim()
            return
        }
        question?.fields?.question?.audioQuestion?.let {
            // An empty url plays nothing.
            if(it.isNotEmpty()){
                audio?.play(PlayConfig.url(it))?.applyUISchedulers()
                        ?.subscribe({
                            //start
                            view.startQuestionAudioAnim()
                        },{
                            //error
                            view.stopQuestionAudioAnim()
                        },{
                            //completion
                            view.stopQuestionAudioAnim()
                        })
            }
        }
    }

    override fun onClickAnalysisAudio() {
        if(audio != null && audio!!.isPlaying()){
            audio!!.stop()
            view.stopQuestionAudioAnim()
            view.stopAnalysisAudioAnim()
            return
        }
        question?.fields?.question?.audioAnalysis?.let {
            if(it.isNotEmpty()){
                audio?.play(PlayConfig.url(it))?.applyUISchedulers()
                        ?.subscribe({
                            //start
                            view.startAnalysisAudioAnim()
                        },{
                            //error
                            view.stopAnalysisAudioAnim()
                        },{
                            //completion
                            view.stopAnalysisAudioAnim()
                        })
            }
        }
    }

    override fun pause() {
        audio?.stop()
        view.stopQuestionAudioAnim()
        view.stopAnalysisAudioAnim()
    }

    override fun stop() {
        // Unlike pause, this releases the player, so stop must come last.
        audio?.release()
    }
}
