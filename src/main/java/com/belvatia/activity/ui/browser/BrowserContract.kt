/*
 * Declares the browser screen's contract. The outer interface lists callbacks for URL and title
 * changes, refresh, lifecycle, camera and photo results, and back press; the nested View and
 * Presenter list what each side of the page can call on the other.
 */
package com.belvatia.activity.ui.browser

import android.content.Intent
import android.net.Uri
import com.belvatia.activity.photopicker.compress.CompressConfig
import com.belvatia.activity.photopicker.model.TResult
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.Startable

interface BrowserContract : Startable {

    fun onUrlReceived(url: String)

    /**
     * The URL is nullable here, unlike onUrlReceived, so implementers must handle null.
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

    /** The single-activity browser page (BrowserFragment, hosted by ShellActivity). */
    interface View : BaseView {
        fun setFixedTitle(title: String)
        fun load(url: String)
        fun pickImage(config: CompressConfig, uri: Uri)
        // Two start overloads: one opens a fragment, the other an Intent.
        fun start(fragment: BaseFragment)
        fun start(intent: Intent)
        fun goQiyu()
        fun addJsInterface(bridge: Any, name: String)
    }

    interface Presenter : Startable {
        fun appendUrl()
        fun shareUrl(title: String)
        fun takePhotoSuccess(result: TResult)
        fun takePhotoFail()
        fun stop()
    }
}
