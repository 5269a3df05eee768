/*
 * Extends CatalogView for HomeBookCatalogBean catalogs shown as ArithmeticItem rows, adding calls
 * to show a section, set a score by index, set the scholar type, and resume.
 */
package com.belvatia.activity.ui.indexnew.arithmetic

import com.belvatia.activity.data.model.HomeBookCatalogBean
import com.belvatia.activity.ui.indexnew.base.CatalogView

interface ArithmeticView : CatalogView<HomeBookCatalogBean, HomeArithmeticAdapter.ArithmeticItem> {

    fun showSection(section: HomeBookCatalogBean.Section)

    fun showScore(index: Int, score: Int)

    fun showScholarType(scholarType: Int)

    fun onResume()
}
