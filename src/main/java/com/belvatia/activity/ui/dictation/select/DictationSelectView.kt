/*
 * Declares what the presenter asks of the screen: setting its title, showing the three word lists,
 * setting the select-all box, and redrawing after words change in place.
 */
package com.belvatia.activity.ui.dictation.select

import com.belvatia.activity.data.model.DictationListBean
import com.belvatia.activity.ui.base.BaseView

interface DictationSelectView : BaseView {

    fun setToolbarTitle(title: String)

    fun showWords(
        writeWords: List<DictationListBean.Word>,
        readWords: List<DictationListBean.Word>,
        termWords: List<DictationListBean.Word>
    )

    fun setSelectAllChecked(checked: Boolean)

    fun refreshList()
}
