/*
 * Presenter contract for the share screen: start, share the poster to a platform, release.
 */
package com.belvatia.activity.ui.dictation.share

import com.belvatia.activity.ui.base.Startable
import com.umeng.socialize.bean.SHARE_MEDIA

interface SharePresenter : Startable {

    fun share(activity: ShareDictationResultActivity?, platform: SHARE_MEDIA)

    fun release()
}
