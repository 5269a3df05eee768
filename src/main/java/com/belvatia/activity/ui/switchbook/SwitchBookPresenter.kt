/*
 * Presenter contract for the book switch screen: start, tab changes, item clicks and loading.
 */
package com.belvatia.activity.ui.switchbook

import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.ui.base.Startable

interface SwitchBookPresenter: Startable {

    fun onTabChanged(subject: Int, grade: Int, volume: Int)

    fun onBookClicked(data: SwitchBookData?)

    fun loadBooks()
}
