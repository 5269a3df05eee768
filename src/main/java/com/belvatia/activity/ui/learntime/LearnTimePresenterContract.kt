/*
 * Presenter contract: start from Startable, plus loadMore for the next page.
 */
package com.belvatia.activity.ui.learntime

import com.belvatia.activity.ui.base.Startable

interface LearnTimePresenterContract : Startable {

    fun loadMore()

}
