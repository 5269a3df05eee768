/*
 * Starts Alipay or WeChat payments from a Context and reports Alipay outcomes and early failures
 * as PayNotifyBean events on the default EventBus. pay takes an order that is already prepared:
 * either an Alipay order string or a WeChat JSON payload. payWithOrder takes raw order fields
 * instead, asks PayRepository for an Alipay signature or a WeChat prepay record, and then follows
 * the same launch steps. For Alipay, the blocking PayTask runs on a new thread and its result map
 * is sent through PayHandler. The WeChat branches only hand a PayReq to the WeChat app, and
 * nothing here posts their outcome.
 */
package com.belvatia.activity.pay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.belvatia.activity.http.repository.PayRepository
import com.belvatia.activity.toast
import com.belvatia.activity.utils.ConstantsUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PayUtil(private val context: Context) {

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs PayUtil, and Alipay results are handled on that thread.
     */
    private val handler: PayHandler = PayHandler()
    /**
     * Rebuilt on every WeChat attempt and kept in a field so the asynchronous prepay callback
     * sends through the same instance.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Set by pay or payWithOrder before any request is made; the repository error callbacks read
     * it with !!, so they rely on that order.
     */
    private var payType: String? = null

    /**
     * A null or empty orderInfo posts a -1 failure event, and a type other than "alipay" or
     * "wechat" does nothing at all.
     */
    fun pay(orderInfo: String?, type: String) {
        if (orderInfo.isNullOrEmpty()) {
            postPayResult(type, "-1", "订单有误")
        } else {
            payType = type
            if (TextUtils.equals("alipay", type)) {
                val runnable = Runnable {
                    // PayTask is built from context cast to Activity, so the Alipay paths need an
                    // Activity context.
                    val payTask = PayTask(context as Activity)
                    // payV2 blocks until the Alipay flow returns its result map, which is why this
                    // runs on its own thread.
                    val map = payTask.payV2(orderInfo, true)
                    val msg = Message().apply {
                        // PayHandler acts only on messages with what equal to 1.
                        what = 1
                        obj = map
                    }
                    handler.sendMessage(msg)
                }
                Thread(runnable).start()
            } else if (TextUtils.equals("wechat", type)) {
                wxApi = WXAPIFactory.createWXAPI(context, ConstantsUtils.wechatId(), false)
                val isInstalled = wxApi?.isWXAppInstalled ?: false
                // When WeChat is missing, the user only gets a toast and no PayNotifyBean is
                // posted.
                if (!isInstalled) {
                    context.toast("请先安装微信！")
                    return
                }

                // orderInfo must be a JSON object holding all seven keys read below, because
                // getString throws JSONException if any of them is missing.
                val orderJson = JSONObject(orderInfo)
                val req = PayReq()
                req.appId = orderJson.getString("appid")
                req.partnerId = orderJson.getString("partnerid")
                req.prepayId = orderJson.getString("prepayid")
                req.nonceStr = orderJson.getString("noncestr")
                req.timeStamp = orderJson.getString("timestamp")
                req.packageValue = orderJson.getString("package")
                req.sign = orderJson.getString("sign")
                wxApi?.sendReq(req)
            }
        }
    }

    /**
     * Every event posted from here has result false; success is only ever reported by PayHandler.
     */
    private fun postPayResult(type: String, status: String, msg: String?) {
        EventBus.getDefault().post(
                PayNotifyBean(
                        type,
                        false,
                        status,
                        msg
                )
        )
    }

    /**
     * These members are filled by payWithOrder and read straight afterwards in the same call.
     */
    private var totalAmount: String? = null
    private var itemDetail: String? = null
    private var itemTitle: String? = null
    private var orderId: String? = null
    private var totalFee: String? = null
    private var body: String? = null
    private var outTradeNo: String? = null

    fun payWithOrder(jsonObject: JSONObject?, type: String) {
        if (jsonObject == null) {
            postPayResult(type, "-1", "订单有误")
            return
        }
        payType = type
        if (TextUtils.equals("alipay", type)) {
            // getString throws on the first missing key and skips the reads after it; the check
            // below then rejects any field that is still null or empty.
            try {
                orderId = jsonObject.getString("order_id")
                totalAmount = jsonObject.getString("total_amount")
                itemDetail = jsonObject.getString("item_detail")
                itemTitle = jsonObject.getString("item_title")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (orderId.isNullOrEmpty() || totalAmount.isNullOrEmpty() || itemDetail.isNullOrEmpty() || itemTitle.isNullOrEmpty()) {
                postPayResult(type, "-1", "订单有误")
            } else {
                requestAlipayOrder(itemTitle!!, itemDetail!!, totalAmount!!, orderId!!)
            }
        } else if (TextUtils.equals("wechat", type)) {
            try {
                totalFee = jsonObject.getString("total_fee")
                body = jsonObject.getString("body")
                outTradeNo = jsonObject.getString("out_trade_no")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val emptyTotalFee = totalFee.isNullOrEmpty()
            val emptyBody = body.isNullOrEmpty()
            val emptyOutTradeNo = outTradeNo.isNullOrEmpty()
            if (emptyTotalFee || emptyBody || emptyOutTradeNo) {
                postPayResult(type, "-1", "订单有误")
            } else {
                requestWechatOrder(totalFee!!, body!!, outTradeNo!!)
            }
        }
    }

    private fun requestWechatOrder(totalFee: String, body: String, outTradeNo: String) {
        // Same install check as in pay; it runs before the prepay request, so nothing is sent to
        // the server when WeChat is missing.
        wxApi = WXAPIFactory.createWXAPI(context, ConstantsUtils.wechatId(), false)
        val isInstalled = wxApi?.isWXAppInstalled ?: false
        if (!isInstalled) {
            context.toast("请先安装微信！")
            return
        }

        // Convert the amount in yuan to fen
        var fee = 0
        // The amount is converted by moving digits in the string, with no floating-point maths.
        // For example, "12.5" has one decimal, is padded to "12.50" and gives 1250; "12.34" gives
        // 1234; a whole amount such as "12" gets "00" appended and gives 1200.
        if (totalFee.contains(".")) {
            val feeStr = totalFee.substring(totalFee.indexOf(".") + 1)
            if (feeStr.length == 1) {
                val newFeeStr = totalFee + "0"
                val start = newFeeStr.indexOf(".")
                fee = (newFeeStr.substring(0, start) + newFeeStr.substring(start + 1)).toInt()
            } else if (feeStr.length == 2) {
                val start = totalFee.indexOf(".")
                fee = (totalFee.substring(0, start) + totalFee.substring(start + 1)).toInt()
            } else {
                fee = (totalFee.substring(0, totalFee.length - 1) + "00").toInt()
            }
        } else {
            fee = (totalFee + "00").toInt()
        }

        // The success callback builds the PayReq from the server's prepay record, and the error
        // callback only posts a -1 failure.
        PayRepository.getInstance().requestWechatPrepay(
                fee.toString(),
                body,
                outTradeNo,
                {
                    val req = PayReq()
                    req.appId = it.appid
                    req.partnerId = it.partnerid
                    req.prepayId = it.prepayid
                    req.nonceStr = it.noncestr
                    req.timeStamp = it.timestamp
                    req.packageValue = it.wxPackage
                    req.sign = it.sign

                    wxApi?.sendReq(req)
                },
                {
                    postPayResult(payType!!, "-1", "支付失败")
                }
        )
    }

    private fun requestAlipayOrder(subject: String, body: String, totalFee: String, outTradeNo: String) {
        // The unsigned string is kept so that the returned signature is appended to the same text
        // that was sent for signing.
        val orderInfo = buildAlipayOrderInfo(subject, body, outTradeNo, totalFee)
        PayRepository.getInstance().requestAlipaySign(orderInfo, {
            // This analytics event is logged only after a signature comes back, just before the
            // Alipay app is launched.
            MobclickAgent.onEvent(context, "P_E_PayJump")
            val requestsRunnable = Runnable {
                val payTask = PayTask(context as Activity)
                // The sign parameter is appended last, after all the ordered fields.
                val map = payTask.payV2("$orderInfo&sign=${it.sign}", true)
                val msg = Message().apply {
                    what = 1
                    obj = map
                }
                handler.sendMessage(msg)
            }
            Thread(requestsRunnable).start()
        }, {
            postPayResult(payType!!, "-1", "支付失败")
        })
    }

    private fun buildAlipayOrderInfo(subject: String, body: String, tradeNo: String, payment: String): String {
        // A linked map keeps insertion order, so the keys reach the query string in the order they
        // are written here.
        val params = linkedMapOf<String, String>()
        params["app_id"] = ConstantsUtils.alipayId()
        // biz_content is built by plain concatenation, so subject, body and the other values go in
        // unescaped, and total_amount is written without quotes.
        params["biz_content"] = "{" +
                "\"timeout_express\":\"30m\"," +
                "\"seller_id\":\"" + ConstantsUtils.alipaySeller() + "\"," +
                "\"product_code\":\"QUICK_MSECURITY_PAY\"," +
                "\"total_amount\":" + payment + "," +
                "\"subject\":\"" + subject + "\"," +
                "\"body\":\"" + body + "\"," +
                "\"out_trade_no\":\"" + tradeNo + "\"," +
                "}"
        params["charset"] = "utf-8"
        params["method"] = "alipay.trade.app.pay"
        params["notify_url"] = "https://pay.example/pay/notify_rsa2.html"
        params["sign_type"] = "RSA2"
        // Formatted from the device clock in its default time zone.
        params["timestamp"] = DateTime.now().toString("yyyy-MM-dd HH:mm:ss")
        params["version"] = "1.0"
        // Values are joined without URL encoding, because buildQueryString always calls buildParam
        // with encode set to false.
        return buildQueryString(params)
    }

    /**
     * Each pair is followed by "&" and the last one is trimmed off, so the map must not be empty:
     * with no entries the trim end would be -1.
     */
    private fun buildQueryString(params: MutableMap<String, String>): String {
        val sb = StringBuilder()
        for ((key, value) in params) {
            sb.append(buildParam(key, value, false)).append("&")
        }
        return sb.substring(0, sb.length - 1)
    }

    /**
     * When encode is true, the value is URL-encoded as UTF-8, and the raw value is used if that
     * encoding is unavailable.
     */
    private fun buildParam(key: String, value: String, encode: Boolean): String {
        val sb = StringBuilder()
        sb.append(key).append("=")
        if (encode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                sb.append(value)
            }
        } else {
            sb.append(value)
        }
        return sb.toString()
    }

    /**
     * Runs on the Looper captured at construction and turns the Alipay result map into a
     * PayNotifyBean.
     */
    private class PayHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                if (msg.what == 1) {
                    val map: Map<String, String> = msg.obj as Map<String, String>
                    val result = PayResult(map)
                    val resultStatus = result.resultStatus

                    // Only resultStatus "9000" counts as success. Every other status is posted
                    // with result false and its code kept in statusCode, and msg is always null
                    // here.
                    val success = TextUtils.equals(resultStatus, "9000")
                    EventBus.getDefault().post(PayNotifyBean("alipay", success, resultStatus, null))
                }
            }
        }
    }

    companion object {
    }
}
