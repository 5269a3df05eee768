/*
 * Handles an avatar upload response: when data is present it is stored as the account avatar and
 * passed to the callback, otherwise onAvatarUploadFail is reported.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.UploadUserInfoBean

import io.reactivex.functions.Consumer

internal class AvatarUploadConsumer<T: DataSource.AvatarUploadCallback>(private val callback: T?): Consumer<UploadUserInfoBean> {
    override fun accept(bean: UploadUserInfoBean) {
        if (bean.data != null) {
            // This runs even when callback is null, so the stored avatar is updated whether or not
            // anyone is listening.
            AccountUtils.instance.updateAvatar(bean.data!!)
            callback?.onAvatarUploaded(bean.data!!)
        } else {
            callback?.onAvatarUploadFail()
        }
    }
}
