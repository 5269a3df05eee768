/*
 * Loads the daily share items, splits them by category into frame items for the pager and poster
 * items for the choose page, and tracks the selected pager index. Sharing uses that index offset
 * by one, because pager page 0 holds no image. start has to run and the load succeed before share
 * or openChoosePage have any items.
 */
package com.belvatia.activity.ui.poster

import android.Manifest
import android.content.Context
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.ui.poster.choose.PosterChooseActivity
import com.belvatia.activity.utils.ShareHelper
import com.umeng.socialize.bean.SHARE_MEDIA

class PosterCreatePresenter(private val context: Context?, private val view: PosterView2) : PosterPresenter {
    private var currentPosition = 0

    /**
     * Holds the first value from the fetch callback; it goes to showImages and to the choose page.
     */
    private var requestId = 0

    private val posterItems = ArrayList<DailyShareData>()

    private val frameItems = ArrayList<DailyShareData>()

    override fun openChoosePage() {
        PosterChooseActivity.launch(context, requestId, posterItems)
    }

    override fun onPageSelected(position: Int) {
        // Moving to any image page hides the alert.
        if (position != 0) {
            view.hideAlert()
        }
        currentPosition = position
    }

    override fun start() {
        loadShareImages()
    }

    override fun share(platform: SHARE_MEDIA) {
        // On the leading page there is nothing to share, so the alert is shown instead.
        if (currentPosition <= 0) {
            view.showAlert()
            return
        }
        // Guards the index: at position 3 with two frame items, 2 >= 2 returns.
        if (currentPosition-1 >= frameItems.size) return
        (view as? PosterCreateActivity)?.let {
            // The frame item is read only when permission is granted, using currentPosition at
            // that moment.
            requestPermissions(it, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), onGranted = {
                val image = frameItems[currentPosition-1]
                ShareHelper.shareImage(it, image.imgUrl, platform)
            }, onDenied = {
                it.toast("未获得写入权限")
            })
        }
    }

    fun loadShareImages() {
        // A null or empty list shows the empty state. Otherwise both lists are cleared and
        // refilled, and items with categories other than 1 or 2 are dropped.
        ShareRepository.instance.fetchDailyShareImage(view as PosterCreateActivity, { s, list ->
            if (list.isNullOrEmpty()) {
                view.showEmpty()
            } else {
                frameItems.clear()
                posterItems.clear()
                list.forEach {
                    when {
                        it.category == 1 -> frameItems.add(it)
                        it.category == 2 -> posterItems.add(it)
                    }
                }
                requestId = s
                view.showImages(s, frameItems)
            }
        }, {
            view.showError()
        })
    }
}
