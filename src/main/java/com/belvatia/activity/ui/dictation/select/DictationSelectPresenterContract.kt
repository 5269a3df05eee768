/*
 * Declares the select screen's presenter operations: loading words, changing word selection,
 * opening the stage, and stop to undo what start registers.
 */
package com.belvatia.activity.ui.dictation.select

import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.Startable

interface DictationSelectPresenterContract : Startable {

    fun loadData()
    fun selectAll()
    fun deselectAll()
    fun selectWord(word: DictationListBean.Word?, type: Int)
    fun deselectWord(word: DictationListBean.Word?, type: Int)
    fun stop()
    fun startStage()
}
