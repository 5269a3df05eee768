/*
 * Shows an event page in a web view and lets that page start a payment through a JavaScript
 * bridge. onCreate reads the URL and title extras, adds a share icon unless the title equals one
 * fixed string, registers JSCallBack under the name JSCallBack, and loads the URL built by
 * CommonUtil.createMallUrl. The bridge sets isPaying and hands the order to PayUtil.
 * onEventMainThread clears the flag when an AlipayOverEvent arrives and, unless its message is
 * fail, passes the result back to the page through jsPayCallBack.
 */
package com.belvatia.ui.activity.parentscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.Bind;

import com.belvatia.activity.R;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.ui.activity.WebViewBaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayUtil;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentsCircleEventActivity extends WebViewBaseActivity {

    @Bind(R.id.wv_alipay)
    ExtendWebView webView;

    public static final String EXTRA_EVENT_URL = "event_url";
    public static final String EXTRA_EVENT_TITLE = "title";


    /**
     * Blocks a second payment while one is in progress. The bridge method sets it, and clears it
     * again on bad input or on a non-Alipay type; otherwise onEventMainThread clears it.
     */
    boolean isPaying = false;


    /**
     * Created on the first payment and reused after that; its source tag must match the one
     * onEventMainThread compares against.
     */
    private PayUtil payUtil;

    /**
     * Sets only the URL extra; onCreate also reads a title extra, which this helper does not
     * supply.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context,ParentsCircleEventActivity.class);
        intent.putExtra(EXTRA_EVENT_URL,url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);

        final String eventUrl = getExtra(EXTRA_EVENT_URL);
        final String title = getExtra(EXTRA_EVENT_TITLE);
        setActionbarTitle(title);
        // The share icon is skipped only when the title equals this fixed string; a click shares
        // the event URL together with the title and the share text.
        if(!TextUtils.equals(title,"系统消息")){
            setRightIcon(R.drawable.icon_share_gray);
            setRightIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.thirdPartyShared(mContext,title+" - "+getResources().getString(R.string.share_comment),
                            getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), eventUrl);
                }
            });
        }

        initWebView(webView);
        webView.setCacheMode(false);

        // Exposes JSCallBack to page scripts under this name; it is added before loadUrl so the
        // loaded page can call it.
        webView.addJavascriptInterface(new JSCallBack(),"JSCallBack");

        setNeedLogin();
        setNeedClose();

        String url = CommonUtil.createMallUrl(eventUrl, true);
        webView.loadUrl(url);

    }

    public class JSCallBack {

        /**
         * Called from page JavaScript with a JSON string holding a payType string and a payBody
         * object. A call made while isPaying is true only shows a toast. A missing key throws
         * JSONException, which resets the flag.
         */
        @JavascriptInterface
        public void androidPayCallBack(String orderInfo) {

            if (isPaying) {

                ToastUtil.showShort("正在处理请稍后!");
                return;
            }

            if (StringUtils.isEmpty(orderInfo)) {
                isPaying = false;
                ToastUtil.showShort("订单信息有误！");

                return;
            }

            isPaying = true;

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(orderInfo);

                String payType = jsonObject.getString("payType");
                JSONObject payBody = jsonObject.getJSONObject("payBody");

                if(payUtil==null)
                    payUtil = new PayUtil(mContext,"WebViewActivity");
                payUtil.pay(payBody,payType);
                // Only an Alipay payment ends with an AlipayOverEvent, which clears the flag.
                if (!StringUtils.isEquals("alipay", payType)) {
                    isPaying = false;
                }


            } catch (JSONException e) {
                e.printStackTrace();
                isPaying = false;
            }


        }
    }

    public void onEventMainThread(AlipayOverEvent event) {

        isPaying = false;

        // Events tagged with another source are ignored here, although the flag has already been
        // cleared above.
        if (TextUtils.equals(event.getSource(), "WebViewActivity")) {
            if (!TextUtils.equals(event.getMsg(), "fail")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", event.getMsg());
                    object.put("payType", event.getPaytype());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callJSPayResult(object);
            }
        }
    }

    /**
     * Logs a success analytics event, then passes the JSON text as a single-quoted string to the
     * page function jsPayCallBack, for example {"status":"...","payType":"alipay"}.
     */
    private void callJSPayResult(JSONObject obj) {

        MobclickAgent.onEvent(mContext, "P_E_PaySuccess");
        webView.loadUrl("javascript:jsPayCallBack('" + obj.toString() + "')");
    }


}
