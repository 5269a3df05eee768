/*
 * Success consumer that stores the response's login token through AccountUtils only when status is
 * true and data is non-null; otherwise it does nothing.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.LoginTokenBean

import io.reactivex.functions.Consumer

object LoginTokenSuccessConsumer: Consumer<LoginTokenBean> {
    override fun accept(it: LoginTokenBean) {
        if (it.status) {
            it.data?.let {
                AccountUtils.instance.updateLoginToken(it)
            }
        }
    }
}
