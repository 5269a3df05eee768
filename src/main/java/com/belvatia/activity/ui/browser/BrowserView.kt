/*
 * Lists the operations a web page screen exposes to its controller: loading and reloading pages,
 * progress and error states, the title-bar right text, dialogs, permissions, JavaScript calls and
 * bridges, and cookie and history clearing.
 */
package com.belvatia.activity.ui.browser

import android.content.Intent
import android.net.Uri
import com.belvatia.activity.photopicker.compress.CompressConfig
import com.belvatia.activity.ui.base.BaseView

interface BrowserView : BaseView {

    fun showProgress()

    fun openInNewPage(url: String)

    fun switchMainTab(tab: Int)

    fun dismissProgress()

    fun showToast(msg: String)

    /**
     * Carries both a numeric code and a message, so callers can report either.
     */
    fun showErrorMessage(code: Int, error: String)

    fun startCompress(config: CompressConfig, file: Uri)

    /**
     * bridge is typed Any, so any object can be passed alongside the name string.
     */
    fun addJsInterface(bridge: Any, name: String)

    /**
     * The name travels with the permissions array, so the implementer can tell apart requests made
     * by different callers.
     */
    fun requestPermissions(name: String, permissions: Array<String>)

    fun showDialog(type: Int, url: String)

    fun openUrl(extra: String)

    fun startActivity(intent: Intent)

    fun showRightTv(text: String?)

    fun goBack()

    fun hideRightTv()

    fun loadLocalPage(uri: String)

    fun clearHistory()

    fun load(url: String)

    fun openSubClassList(id: String)

    fun startIntent(intent: Intent)

    /**
     * All arguments for the JavaScript call arrive as one string.
     */
    fun callJsMethod(params: String)

    fun stopLoading()

    fun clearCookies()

    fun reload()

    fun setRightTv(desc: String)

    fun showErrorPage()

    fun showEmptyView()
}
