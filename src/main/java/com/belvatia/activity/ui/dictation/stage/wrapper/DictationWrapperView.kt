package com.belvatia.activity.ui.dictation.stage.wrapper

import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.data.model.DictationSvgData
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.dialog.DictationUploadRecordDialog

interface DictationWrapperView : BaseView {

    /** A word of one character. */
    fun showSingleStage(word: DictationListBean.Word, isLastWord: Boolean)

    /** A word of several characters. */
    fun showMultiStage(word: DictationListBean.Word, isLastWord: Boolean)

    /** Right answers in a row. */
    fun showContinuousPraise(count: Int)

    /** Null while the screen is closing. */
    fun createUploadRecordDialog(): DictationUploadRecordDialog?

    /** How the character is written, stroke by stroke. */
    fun showWordDialog(pinyinString: String, word: DictationSvgData)
}
