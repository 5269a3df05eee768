/*
 * Operations the poster screen calls on its presenter: title loading, sharing, and resume and stop
 * hooks.
 */
package com.belvatia.activity.ui.poster.punch

import com.belvatia.activity.ui.base.Startable
import com.umeng.socialize.bean.SHARE_MEDIA

interface PunchPosterPresenterApi: Startable {

    fun showPunchTitles()

    fun share(platform: SHARE_MEDIA)

    fun resume()

    fun stop()
}
