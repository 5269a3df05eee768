/*
 * Screen callbacks the poster presenter uses to list images, load the user's poster and show the
 * guide.
 */
package com.belvatia.activity.ui.poster.generate

import com.belvatia.activity.ui.base.BaseView

interface PosterGenerateView : BaseView {

    fun setImages(index: Int, imgUrls: List<String>)

    fun reportShare(userId: String, url: String, path: String?)

    fun showGuide()
}
