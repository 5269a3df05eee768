package com.belvatia.activity.ui.browser

import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.base.Startable

/**
 * Presenter-side actions for the browser screen.
 */
interface BrowserContract : Startable {

    fun onUrlReceived(url: String)

    /**
     * Unlike onUrlReceived, the url here may be null, so implementations must handle that case.
     */
    fun onUrlChanged(url: String?)

    fun onTitleChanged(title: String)

    fun onRefresh()

    fun resume()

    fun stop()

    fun hideLoading()

    fun openCamera()

    fun onResultReceived(result: TResult)

    fun onBackPressed()
}
