/*
 * Common presenter contract; the result fragment calls start right after creating its presenter.
 */
package com.belvatia.activity.ui.base

interface BasePresenter {

    fun start()
}
