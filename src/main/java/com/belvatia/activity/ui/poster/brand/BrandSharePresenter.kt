/*
 * Contract for a presenter that shares a rendered view to a social platform or saves it to the
 * album.
 */
package com.belvatia.activity.ui.poster.brand

import android.view.View
import com.belvatia.activity.ui.base.Startable
import com.umeng.socialize.bean.SHARE_MEDIA

interface BrandSharePresenter : Startable {

    fun share(platform: SHARE_MEDIA, viewGroup: View)

    fun saveViewToAlbum(viewGroup: View)

}
