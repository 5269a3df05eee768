/*
 * Presenter contract: start loads the poster, and shareTo sends it to one platform.
 */
package com.belvatia.activity.ui.poster.share

import com.belvatia.activity.ui.base.Startable
import com.umeng.socialize.bean.SHARE_MEDIA

interface SharePresenter: Startable {
    fun shareTo(platform: SHARE_MEDIA)
}
