/*
 * Reports whether a phone number can be used, based on the status in the response data.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.BindVerifyCodeBean

import io.reactivex.functions.Consumer

internal class CheckPhoneRegisteredConsumer(private val callback: DataSource.PhoneRegisteredCallback?) : Consumer<BindVerifyCodeBean> {

    override fun accept(response: BindVerifyCodeBean?) {
        response!!.run {
            // Only status 2 means available; every other value, including unexpected ones, is
            // treated as registered.
            if (data.status == 2) {
                callback?.onPhoneAvailable()
            } else {
                callback?.onPhoneRegistered()
            }
        }
    }
}
