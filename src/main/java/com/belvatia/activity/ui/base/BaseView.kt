/*
 * Common view operations: toasts, holding Rx disposables, closing, loading dialogs, opening login
 * and switching content status.
 */
package com.belvatia.activity.ui.base

import io.reactivex.disposables.Disposable

interface BaseView {

    fun toast(message: String?)

    fun addDisposable(disposable: Disposable)

    fun finish()

    /**
     * 加载Loading状态
     */
    fun showLoading(cancelable: Boolean? = true)

    fun hideLoading()

    fun openLoginPage()

    fun showContent()

    fun showContentLoading()

    fun showEmpty()

    fun showError()

    fun showNetworkUnavailable()
}
