/*
 * Declares two form-encoded Retrofit POST endpoints that return RxJava Observables. One sends an
 * Alipay order string and gets back its signature. The other sends WeChat order fields, including
 * the client IP, and gets back a prepay record.
 */
package com.belvatia.activity.pay

import com.belvatia.activity.data.model.AlipaySignBean
import com.belvatia.activity.data.model.WechatPayBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayService {

    @FormUrlEncoded
    @POST("pay/sign_rsa2.json")
    fun requestAlipaySign(@Field("order_info") orderInfo: String): Observable<AlipaySignBean>

    @FormUrlEncoded
    @POST("pay/unifiedorder")
    fun requestWechatPrepay(@Field("total_fee") totalFee: String,
                            @Field("body") body: String,
                            @Field("out_trade_no") outTradeNo: String,
                            @Field("spbill_create_ip") ip: String): Observable<WechatPayBean>
}
