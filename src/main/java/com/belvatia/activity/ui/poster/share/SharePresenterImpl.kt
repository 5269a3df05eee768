/*
 * Presenter that holds the poster path for the share screen. start() reads the path from the host
 * activity's intent and asks the view to show it; shareTo() later shares that same file. Both
 * calls act only when the view is a PosterShareActivity.
 */
package com.belvatia.activity.ui.poster.share

import android.content.Context
import com.belvatia.activity.toast
import com.belvatia.activity.utils.ShareHelper
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

class SharePresenterImpl(
    private val context: Context?,
    private val view: ShareView
): SharePresenter {
    /**
     * Set only by start(), so shareTo() before start() reports the missing-image toast.
     */
    private var path: String? = null

    override fun shareTo(platform: SHARE_MEDIA) {
        // The local copy lets the blank check smart-cast the mutable property to non-null.
        val path = path
        if (path.isNullOrBlank()) {
            context?.toast("分享图丢失，分享失败")
            return
        }
        (view as? PosterShareActivity)?.also {
            ShareHelper.share(it, "学宝", File(path), ShareResultListener(), "Meiri", platform)
        }
    }

    override fun start() {
        (view as? PosterShareActivity)?.also {
            path = it.intent.getStringExtra("path")
        }
        path?.also { view.showPoster(it) }
    }
}
