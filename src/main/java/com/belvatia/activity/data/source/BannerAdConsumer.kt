package com.belvatia.activity.data.source

import com.belvatia.activity.data.db.BannerAdUtils
import com.belvatia.activity.data.model.BannerAdBean

import io.reactivex.functions.Consumer

internal class BannerAdConsumer(private val callback: DataSource.BannerAdCallback?) : Consumer<BannerAdBean> {

    override fun accept(response: BannerAdBean?) {
        // Null and empty lists both count as failure, so saved ads are never replaced with an
        // empty list here.
        if (response!!.data != null && response.data.isNotEmpty()) {
            BannerAdUtils.instance().saveBannerAds(response.data)
            callback?.onBannerAdLoaded(response.data)
        } else {
            callback?.onBannerAdFail()
        }
    }
}
