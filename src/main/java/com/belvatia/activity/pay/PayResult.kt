package com.belvatia.activity.pay

/**
 * The map the Alipay SDK's payV2 returns: resultStatus ("9000" is paid), result and memo.
 */
class PayResult(map: Map<String, String>?) {
    val resultStatus: String = map?.get("resultStatus") ?: ""
    val result: String? = map?.get("result")
    val memo: String? = map?.get("memo")
}
