/*
 * Declares the arithmetic screen's catalog loading, unit selection and title display, plus
 * handlers for unit, section and score clicks, on top of IndexBaseView typed to ArithmeticItem and
 * HomeArithmeticAdapter.
 */
package com.belvatia.activity.ui.indexnew.arithmetic

import com.belvatia.activity.ui.indexnew.base.IndexBaseView

interface ArithmeticPresenter : IndexBaseView<HomeArithmeticAdapter.ArithmeticItem, HomeArithmeticAdapter> {

    fun loadCatalog()

    fun selectUnit(position: Int)

    fun showTitle(title: String)

    fun onUnitClick(position: Int)

    fun onSectionClick(position: Int)

    fun onScoreClick(position: Int)
}
