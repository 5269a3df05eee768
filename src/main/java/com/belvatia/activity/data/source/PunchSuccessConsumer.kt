/*
 * Delivers a punch response: non-null data reaches onPunchSuccess, and null data is reported as a
 * failure with ApiException(10000), the same fallback PunchErrorConsumer uses.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.PunchBean
import com.belvatia.activity.http.ApiException

import io.reactivex.functions.Consumer

internal class PunchSuccessConsumer<T: DataSource.PunchCallback>(private val callback: T?): Consumer<PunchBean> {
    override fun accept(bean: PunchBean) {
        if (bean.data != null) {
            callback?.onPunchSuccess(bean.data!!)
        } else {
            callback?.onPunchFail(ApiException(10000))
        }
    }

}
