/*
 * Lists the callbacks WordSpeakPresenter uses to drive the speaking screen: stage and indicator
 * updates, word display, collected marks, pass state, separate start and stop events for word and
 * recording playback, and the next-button label.
 */
package com.belvatia.activity.ui.word.exercise.speak

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.ui.base.BaseView

interface WordSpeakView: BaseView {
    fun setStage(stage: Int)
    
    fun showWord(word: CourseWordBean.Word, textColor: Int, cacheEnabled: Boolean)
    
    fun markCollected(id: Long?)
    
    fun markUncollected(id: Long?)
    
    fun setPassed(isPass: Boolean)

    fun onRecordPlayStart()
    
    fun onWordPlayStart()

    fun onRecordPlayStop()

    fun onWordPlayStop()
    
    fun setIndicatorVisibility(indicatorVisibility: Int)
    
    fun showCollectToast()
    
    fun setNextButtonText(text: String)

}
