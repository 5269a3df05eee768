package com.belvatia.activity.ui.wrongnote.single

import com.belvatia.activity.ui.base.Startable

/**
 * The contract for one list page: start(), a grade to list and the next page.
 */
interface WrongNoteSingleContract : Startable {

    fun setGrade(grade: Int)

    fun loadMore()
}
