/*
 * Watches a download's status stream and reports the daily share image once: the first Succeed
 * status records the file name in preferences and hands over the file if it exists, while each
 * Failed status reports failure and other statuses are ignored.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.PreferenceStore

import io.reactivex.functions.Consumer

import java.io.File

import kotlin.jvm.internal.Ref

import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed

internal class DailyShareDownloadConsumer(
    private val callback: DataSource.DailyShareCallback?,
    private val completed: Ref.BooleanRef,
    private val image: File,
    private val fileName: String
) : Consumer<Status> {

    override fun accept(status: Status?) {
        if (status is Succeed) {
            // only the first success status is handled
            if (!completed.element) {
                completed.element = true
                // A success status with no file on disk is still reported as failure, and the name
                // is not stored.
                if (image.exists()) {
                    PreferenceStore.setDailyImgName(AppLike.instance, fileName)
                    callback?.onDailyShareLoaded(image)
                } else {
                    callback?.onDailyShareFail()
                }
            }
        } else if (status is Failed) {
            callback?.onDailyShareFail()
        }
    }
}
