/*
 * A screen that receives WeChat's pay result. It hands the intent to the SDK, which calls back
 * onReq or onResp. A pay response is posted on the event bus as a PayNotifyBean, and the screen
 * finishes in every case.
 */
package com.belvatia.activity.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.pay.PayNotifyBean
import com.belvatia.activity.utils.ConstantsUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's pay callback screen: the result of the payment PayUtil sent goes to whoever waits for
 * PayNotifyBean (the browser page), then the screen closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    /**
     * setIntent keeps getIntent in step with the intent now being handled.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val api = WXAPIFactory.createWXAPI(this, ConstantsUtils.wechatId(), false)
        // If there is no intent, or the SDK does not recognise it, no callback will come, so the
        // screen closes here.
        if (intent == null || !api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success means errCode is ERR_OK; the code goes on as text together with the SDK's
            // message.
            EventBus.getDefault().post(PayNotifyBean("wechat", resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode.toString(), resp.errStr))
        }
        finish()
    }
}
