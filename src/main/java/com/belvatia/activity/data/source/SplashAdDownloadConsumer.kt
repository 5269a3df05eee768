/*
 * Reacts to each download status. On Succeed it stores the file name in PreferenceStore using the
 * application instance. On Failed it deletes the stored splash ad through the owning
 * SplashAdConsumer's data source. All other statuses are ignored.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.PreferenceStore

import io.reactivex.functions.Consumer

import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed

class SplashAdDownloadConsumer(
    private val fileName: String,
    private val splashAdConsumer: SplashAdConsumer
) : Consumer<Status> {
    override fun accept(it: Status) {
        when (it) {
            is Succeed -> PreferenceStore.setSplashFileName(AppLike.instance, fileName)
            is Failed -> splashAdConsumer.remoteDataSource.local.deleteSplashAd()
        }
    }
}
