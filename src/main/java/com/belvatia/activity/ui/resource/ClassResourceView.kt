package com.belvatia.activity.ui.resource

import com.belvatia.activity.ui.base.BaseView

/**
 * 课堂资料预览
 *
 */
interface ClassResourceView : BaseView {

    /**
     * The presenter brackets each download with showDownloading and hideDownloading.
     */
    fun showDownloading()

    fun hideDownloading()

    fun showPdf(url: String)

    fun showShareDialog()

    fun showImage(url: String)

    fun showImageSaved(path: String)

    fun setToolbarTitle(title: String)

}
