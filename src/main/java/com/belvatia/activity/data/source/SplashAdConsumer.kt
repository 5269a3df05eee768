/*
 * Handles a splash-ad response, acting only when status is true. If hasImage is set, it saves the
 * ad data through AdUtils and then downloads the image into the image cache directory. If hasImage
 * is not set, it deletes the stored splash ad through the remote source's local store. The
 * download's status stream goes to SplashAdDownloadConsumer, which is handed this instance so it
 * can reach the same local store when the download fails.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.db.AdUtils
import com.belvatia.activity.data.model.SplashAdBean
import com.belvatia.activity.ImageCachePaths
import com.belvatia.activity.utils.RegexUtils

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Mission

class SplashAdConsumer(val remoteDataSource: RemoteDataSource): Consumer<SplashAdBean> {
    override fun accept(it: SplashAdBean) {
        // With a false status neither branch runs, so saved ad data and any cached file stay as
        // they are.
        if (it.status) {
            if (it.hasImage) {
                it.data?.let { item ->
                    AdUtils.instance.saveAdData(item)
                    // The ad data is already saved at this point; if getFileName returns null for
                    // the URL, no download starts.
                    RegexUtils.getFileName(item.imgUrl)?.let {
                        // Because of observeOn(Schedulers.io()), status and error callbacks run on
                        // an IO thread, so the consumers below must not touch UI directly.
                        RxDownload.create(
                            Mission(
                                item.imgUrl,
                                it,
                                ImageCachePaths.getCacheDir(),
                                null,
                                System.currentTimeMillis().toString()
                            ),
                            true
                        )
                            .observeOn(Schedulers.io())
                            .subscribe(
                                SplashAdDownloadConsumer(
                                    it,
                                    this
                                ),
                                SplashAdDownloadErrorConsumer
                            )
                    }
                }
            } else {
                remoteDataSource.local.deleteSplashAd()
            }
        }
    }
}
