/*
 * Success consumer that reports success or failure to the optional callback based on the
 * response's status flag, so a delivered response can still end as a failure.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.UploadUserInfoBean

import io.reactivex.functions.Consumer

class UserInfoPostSuccessConsumer(private val callback: DataSource.PostInfoCallback?): Consumer<UploadUserInfoBean> {
    override fun accept(it: UploadUserInfoBean) {
        if (it.status) {
            callback?.onInfoPostSuccess()
        } else {
            callback?.onInfoPostFail()
        }
    }
}
