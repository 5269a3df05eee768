/*
 * Routes a verification-code response by its code field: 200 hands bean.obj to onCodeSendSuccess,
 * while 416 and every other code send a fixed message to onCodeSendFail.
 */
package com.belvatia.activity.data.source

import com.belvatia.activity.data.model.VerifyCodeBean

import io.reactivex.functions.Consumer

internal class VerifyCodeConsumer<T : DataSource.VerifyCodeCallback>(private val callback: T?) : Consumer<VerifyCodeBean> {
    override fun accept(bean: VerifyCodeBean) {
        when (bean.code) {
            200 -> callback?.onCodeSendSuccess(bean.obj)
            416 -> callback?.onCodeSendFail("已达今日发送短信上限")
            else -> callback?.onCodeSendFail("未知错误")
        }
    }

}
