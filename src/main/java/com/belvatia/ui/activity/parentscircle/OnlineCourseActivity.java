/*
 * Shows an online-course web page in a WebView and lets the page's JavaScript start payments.
 * onCreate reads the URL from the intent extra, rewrites the two known course pages with mall
 * parameters, then loads it. The page calls JSCallBack.androidPayCallBack with an order, and the
 * order body is handed to a PayUtil. While isPaying is set, further pay requests are turned away.
 * An AlipayOverEvent clears isPaying, and a non-fail result from this source is passed back to the
 * page through jsPayCallBack.
 */
package com.belvatia.ui.activity.parentscircle;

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

public class OnlineCourseActivity extends WebViewBaseActivity {
    public final static String EXTRA_URL = "online_class_url";
    @Bind(R.id.wv_alipay)
    ExtendWebView webView;
    String urlExtra;
    /**
     * Both the JavaScript bridge and the event handler use this flag. It is set when a pay request
     * is accepted and cleared when the request fails or finishes.
     */
    boolean isPaying = false;
    /**
     * Created on the first pay request and reused after that.
     */
    private PayUtil payUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        urlExtra = getExtra(EXTRA_URL);
        setActionbarTitle("在线课程");
        setRightIcon(R.drawable.icon_share_gray);
        setRightIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "P_E_OnlineCoursesShare");
                // The shared link is the page currently shown with "&share=1" appended, which may
                // differ from the URL first loaded.
                CommonUtil.thirdPartyShared(mContext, "良心推荐！在线课程 - " + getString(R.string.share_comment), getResources().getString(R.string.share_comment), CommonUtil
                        .getSharedIcon(), webView.getUrl() + "&share=1");
            }
        });
        initWebView(webView);
        webView.setCacheMode(false);
        // Page scripts reach the bridge under the name JSCallBack. Its androidPayCallBack is the
        // only method marked for JavaScript access.
        webView.addJavascriptInterface(new JSCallBack(), "JSCallBack");
        setNeedLogin();
        setNeedClose();
        // Course pages need the mall parameters appended before loading
        if (urlExtra.contains("http://courses.example/share/course/onlineCourseHome.html")) {
            urlExtra = CommonUtil.createMallUrl(urlExtra, true);
        } else if (urlExtra.contains("http://courses.example/share/course/subClass.html")) {
            // The sub-class page uses createMallUrl2 instead. Any other URL is loaded unchanged.
            urlExtra = CommonUtil.createMallUrl2(urlExtra, true);
        }
        webView.loadUrl(urlExtra);
    }

    /**
     * 支付完成回调
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AlipayOverEvent event) {
        // The flag is cleared for every event, including events from other sources, before the
        // source is checked.
        isPaying = false;
        if ((TextUtils.equals(event.getSource(), "OnlineCourseActivity"))) {
            // A "fail" result is not reported to the page. Any other message, for example
            // "success" with paytype "alipay", becomes an object with keys status and payType.
            if (!TextUtils.equals(event.getMsg(), "fail")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", event.getMsg());
                    jsonObject.put("payType", event.getPaytype());
                } catch (JSONException e) {
                    // If a put fails, the object is still sent to the page and may lack that key.
                    e.printStackTrace();
                }
                callJSPayResult(jsonObject);
            }
        }
    }

    private void callJSPayResult(JSONObject jsonObject) {
        // Runs the page's jsPayCallBack function with the JSON text, inside single quotes, as its
        // one string argument.
        webView.loadUrl("javascript:jsPayCallBack('" + jsonObject.toString() + "')");
    }

    // Called from the page's JavaScript to start a payment
    public class JSCallBack {
        @JavascriptInterface
        public void androidPayCallBack(final String orderInfo) {
            // A request that arrives while a payment is pending gets a toast and leaves the flag
            // set.
            if (isPaying) {
                ToastUtil.showShort("正在处理请稍后!");
                return;
            }
            if (!StringUtils.isEmpty(orderInfo)) {
                isPaying = true;
                try {
                    // The order must hold a string payType and an object payBody, and a missing
                    // key throws JSONException, which clears the flag below. For example, payType
                    // "wechat" calls pay and clears the flag at once, while "alipay" keeps it set
                    // until the event arrives.
                    JSONObject jsonObject = new JSONObject(orderInfo);
                    String payType = jsonObject.getString("payType");
                    JSONObject payBody = jsonObject.getJSONObject("payBody");
                    if (payUtil == null) {
                        payUtil = new PayUtil(mContext, "OnlineCourseActivity");
                    }
                    payUtil.pay(payBody, payType);
                    // Only an Alipay payment ends with an AlipayOverEvent, which clears the flag.
                    if (!StringUtils.isEquals("alipay", payType)) {
                        isPaying = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isPaying = false;
                }
            } else {
                isPaying = false;
                ToastUtil.showShort("订单信息有误！");
            }
        }
    }
}
