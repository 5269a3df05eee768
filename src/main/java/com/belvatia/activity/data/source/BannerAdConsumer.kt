/*
 * Handles a banner-ad response by saving and forwarding a non-empty ad list, or reporting failure
 * when the list is null or empty.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.db.BannerAdUtils
import com.belvatia.activity.data.model.BannerAdBean

import io.reactivex.functions.Consumer

internal class BannerAdConsumer(private val callback: DataSource.BannerAdCallback?) : Consumer<BannerAdBean> {

    override fun accept(response: BannerAdBean?) {
        val data = response!!.data
        if (data != null && data.isNotEmpty()) {
            // Ads are saved before the callback runs.
            BannerAdUtils.instance().saveBannerAds(data)
            callback?.onBannerAdLoaded(data)
        } else {
            callback?.onBannerAdFail()
        }
    }
}
