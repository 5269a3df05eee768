/*
 * Declares the calls a finger-reader menu screen must handle: loading and editable states, the
 * unit and class list, the page list, playback progress, and retry, error and empty states.
 */
package com.belvatia.activity.ui.fingerreader

import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.data.model.FingerReaderPage
import com.belvatia.activity.ui.base.BaseView

interface FingerReaderMenuView: BaseView {

    fun setLoading(loading: Boolean)

    fun setMenuVisible(visible: Boolean)

    fun setEditable(editable: Boolean)

    fun showClasses(classes: List<FingerReaderClass>)

    fun setSelectedUnit(selectedUnit: Int)

    /**
     * bookId and imgRootPath are the same values FingerReaderPagerAdapter takes to build its page
     * fragments.
     */
    fun showPages(pages: List<FingerReaderPage>, bookId: String, imgRootPath: String, selectedPage: Int)

    fun setPlayEnabled(enabled: Boolean)

    fun highlightItem(position: Int)

    fun showTitle(unit: String)

    fun hideUnits()

    fun setSwitchVisible(visible: Boolean)

    fun showProgress(mp3Index: Int, mp3Total: Int, progress: Int)

    fun showRetry()

    fun hideRetry()

    fun showError3()

    fun showLoading3()

    fun hideLoading3()

    fun showEmpty2()
}
