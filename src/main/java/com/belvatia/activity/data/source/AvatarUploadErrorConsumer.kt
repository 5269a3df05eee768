/*
 * Turns any avatar upload stream error into onAvatarUploadFail and drops the Throwable; a null
 * callback makes it a no-op.
 */
package com.belvatia.activity.data.source

import io.reactivex.functions.Consumer

internal class AvatarUploadErrorConsumer<T: DataSource.AvatarUploadCallback>(private val callback: T?): Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        callback?.onAvatarUploadFail()
    }
}
