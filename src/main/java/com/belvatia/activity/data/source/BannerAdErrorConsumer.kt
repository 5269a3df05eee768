/*
 * Reports any banner-ad request error to the callback as a plain failure, ignoring the error
 * itself.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class BannerAdErrorConsumer(private val callback: DataSource.BannerAdCallback?) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        callback?.onBannerAdFail()
    }
}
