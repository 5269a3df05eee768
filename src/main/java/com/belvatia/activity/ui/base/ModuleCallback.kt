/*
 * Lets a module drive its host: it can obtain a CompositeDisposable, show a behavior fragment,
 * toasts and loading, and report titles, single answers and the final result with optional logs.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

import io.reactivex.disposables.CompositeDisposable

interface ModuleCallback {

    fun getComposite(): CompositeDisposable

    fun showFragment(fragment: IFragmentBehavior)

    fun showToast(message: String)

    fun showLoading()

    fun hideLoading()

    fun showResult(total: Int, right: Int, score: Int, qLogBeanList: MutableList<QLogBean>?)

    fun setTitle(title: String)

    fun singleCallback(id: Int, right: Boolean)
}
