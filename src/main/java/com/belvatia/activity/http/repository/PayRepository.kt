/*
 * Payment-signing calls on ApiService. Each method subscribes at once through applyUISchedulers
 * and filterResponse, then gives the caller either the payload or, through handleError, the
 * failure. The WeChat call passes on only the response's data, while the Alipay call hands over
 * the whole bean.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.data.model.AlipaySignBean
import com.belvatia.activity.data.model.WechatPayBean
import com.belvatia.activity.filterResponse
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.exception.ApiException

class PayRepository : BaseRepository<ApiService>() {

    companion object {

        val instance by lazy { PayRepository() }

        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    /**
     * Not tied to a lifecycle: the pay helper that calls it holds only a context.
     */
    fun requestWechatPrepay(totalFee: String, body: String, outTradeNo: String, success: (WechatPayBean.Data) -> Unit, error: (ApiException) -> Unit) {
        api.getWechatPrepay(totalFee, body, outTradeNo).applyUISchedulers().filterResponse()
                .subscribe({ success(it.data) }, { handleError(error, it) })
    }

    fun requestAlipaySign(orderInfo: String, success: (AlipaySignBean) -> Unit, error: (ApiException) -> Unit) {
        api.getAlipaySign(orderInfo).applyUISchedulers().filterResponse()
                .subscribe({ success(it) }, { handleError(error, it) })
    }
}
