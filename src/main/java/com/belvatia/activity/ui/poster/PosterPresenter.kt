/*
 * Presenter contract for the poster screen: start, open the choose page, share the current page,
 * track page selection.
 */
package com.belvatia.activity.ui.poster

import com.belvatia.activity.ui.base.Startable
import com.umeng.socialize.bean.SHARE_MEDIA

interface PosterPresenter : Startable {
    fun openChoosePage()

    fun share(platform: SHARE_MEDIA)

    fun onPageSelected(position: Int)
}
