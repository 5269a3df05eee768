/*
 * Resolves the daily share image for the first entry in the response, returning a cached file at
 * once or else downloading it into the image cache directory. Download statuses go to
 * DailyShareDownloadConsumer on the main thread and stream errors to
 * DailyShareDownloadErrorConsumer.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.DailyShareBean
import com.belvatia.activity.utils.RegexUtils
import com.belvatia.activity.ImageCachePaths

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.File

import kotlin.jvm.internal.Ref

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Mission

internal class DailyShareConsumer(
    private val source: RemoteDataSource,
    private val callback: DataSource.DailyShareCallback?
) : Consumer<DailyShareBean> {

    override fun accept(response: DailyShareBean?) {
        response!!.run {
            // A null or empty data list makes this chain null, so the elvis branch reports
            // failure.
            data?.firstOrNull()?.apply {
                val fileName = RegexUtils.getFileName(imgUrl)
                // Without a file name taken from the URL there is no cache path to check or
                // download into.
                if (fileName == null) {
                    callback?.onDailyShareFail()
                } else {
                    val path = ImageCachePaths.getCacheDir() + "/" + fileName
                    val image = File(path)
                    if (image.exists()) {
                        callback?.onDailyShareLoaded(image)
                    } else {
                        // The local daily-share image is deleted before the new download starts.
                        source.local.deleteDailyShareImage()
                        val mission =
                            Mission(imgUrl, fileName, ImageCachePaths.getCacheDir(), tag = System.currentTimeMillis().toString())
                        RxDownload.create(mission, autoStart = true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                DailyShareDownloadConsumer(callback, Ref.BooleanRef().apply {
                                    // The flag starts false so the download consumer reacts only
                                    // to the first success.
                                    element = false
                                }, image, fileName),
                                DailyShareDownloadErrorConsumer(callback)
                            )
                    }
                }
            } ?: callback?.onDailyShareFail()
        }
    }
}
