/*
 * Defines the actions the resource preview screen sends to its presenter: start, handle a share
 * request, share to a platform, or save the image.
 */
package com.belvatia.activity.ui.resource

import com.belvatia.activity.ui.base.Startable
import com.umeng.socialize.bean.SHARE_MEDIA

interface ClassResourcePresenter : Startable {

    /**
     * 收到分享请求
     */
    fun onShareRequested()

    /**
     * 分享到
     */
    fun shareTo(shareMedia: SHARE_MEDIA)

    /**
     * 保存图片
     */
    fun saveImage()

}
