/*
 * Defines what each content-type module must provide in an answer flow: take its content, report
 * through handler objects, react to back and key presses, and follow pause and resume.
 */
package com.belvatia.activity.ui.main.course.answer.flow

import android.view.KeyEvent

import com.belvatia.activity.data.model.SubSectionDetailBean2

/**
 * Each module handles one content type. ModuleSequencer matches modules by contentType, then
 * calls bind, setSubSectionInfo and call.
 */
interface AnswerModule<P : AnswerView> {
    val contentType: Int
    fun bind(content: SubSectionDetailBean2.Content, moduleType: Int, subSectionId: Int)
    fun setResultHandler(handler: ResultHandler)
    fun setProgressListener(listener: ProgressListener)
    fun setInterceptor(interceptor: Interceptor)
    fun setLastModule(last : Boolean)
    fun clearHandlers()
    fun interceptBack(): Boolean
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    fun call()
    /**
     * ModuleSequencer passes the type of the content that follows this one here, or -1 if none
     * follows, while it is still matching and before bind.
     */
    fun setModuleIndex(index : Int)
    fun onPause()
    fun onResume()
    fun setSubSectionInfo(
        lastModule: Boolean,
        subsectionId: Int,
        goodsId: Int,
        subsectionTitle: String
    )
    fun reset()
}
