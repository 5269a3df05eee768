/*
 * Shows the merchant orders page in a web view and lets that page start payments and receive their
 * results. onCreateView loads the order URL, filtered by the order type, and exposes JSCallBack to
 * the page's script. It also registers for EventBus events, and onDestroy unregisters. The page
 * calls androidPayCallBack with a JSON order, which is handed to PayUtil. An Alipay result comes
 * back as an AlipayOverEvent and is passed to the page's jsPayCallBack. As in the exchange tab,
 * the web view is static so the activity can call onBackPressed statically.
 */
package com.belvatia.ui.activity.order;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayUtil;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.extendwebview.ExtendWebViewClient;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFragment extends BaseFragment {

    private static ExtendWebView ewvMerchant;

    private ExtendWebChromeClient extendWebChromeClient;
    private ExtendWebViewClient extendWebViewClient;
    /**
     * Static, so the last newInstance call sets it for every instance. onCreate replaces it with
     * the fragment's own argument when one is present.
     */
    private static String type;
    public static final String orderUrl = "https://app.example/share/mall_3.0/orders_3.1.html?tag=1";

    private PayUtil payUtil;
    /**
     * Guards against starting a second payment while one is being handled. The JavaScript callback
     * and the event handler both reset it.
     */
    private boolean isPaying = false;

    public static MerchantFragment newInstance(String orderType) {
        MerchantFragment newFragment = new MerchantFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", orderType);
        newFragment.setArguments(bundle);
        type = orderType;
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The static value is only the fallback, so a fragment recreated from its arguments
            // keeps its own type.
            type = getArguments().getString("type", type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.merchant_and_exchange_fragment, null);
        ewvMerchant = (ExtendWebView) v.findViewById(R.id.wv_merchant_and_exchange_fragment);
        initWebView(ewvMerchant);
        ewvMerchant.setCacheMode(false); // 设置不缓存
        ewvMerchant.addJavascriptInterface(new JSCallBack(), "JSCallBack");
        // For example, with uid 42, "all" loads "...?tag=1&uid=42" and "2" loads
        // "...?tag=1&uid=42&status=2".
        if (TextUtils.equals(type, "all")) {
            ewvMerchant.loadUrl(orderUrl + "&uid=" + GPUtils.userId); // 加载链接
        } else {
            ewvMerchant.loadUrl(orderUrl + "&uid=" + GPUtils.userId + "&status=" + type); // 加载链接
        }
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     * Returns false when it stepped back in the page history. It returns true when the caller
     * should close the screen.
     */
    public static boolean onBackPressed() {
        if (ewvMerchant != null && ewvMerchant.canGoBack()) {
            ewvMerchant.goBack();
            return false;
        } else {
            return true;
        }
    }

    public void initWebView(ExtendWebView webView) {
        extendWebViewClient = new ExtendWebViewClient();
        ewvMerchant.setWebViewClient(extendWebViewClient);
        extendWebChromeClient = new ExtendWebChromeClient(ewvMerchant);
        ewvMerchant.setWebChromeClient(extendWebChromeClient);
    }

    /**
     * Exposed to the page as "JSCallBack". Its method runs on the WebView's JavaScript thread, not
     * the main thread.
     */
    public class JSCallBack {
        @JavascriptInterface
        public void androidPayCallBack(final String orderInfo) {
            // A call made while a payment is pending only shows a toast.
            if (isPaying) {
                ToastUtil.showShort("\u6b63\u5728\u5904\u7406\u8bf7\u7a0d\u540e!");
            } else if (!StringUtils.isEmpty(orderInfo)) {
                isPaying = true;
                try {
                    JSONObject jsonObject = new JSONObject(orderInfo);
                    // A missing "payType" or "payBody" throws JSONException, which is caught below
                    // and resets the flag.
                    String payType = jsonObject.getString("payType");
                    JSONObject payBody = jsonObject.getJSONObject("payBody");
                    if (payUtil == null) {
                        // Created once and reused. The "OrderActivity" tag given here is the
                        // source that onEventMainThread checks on the returned event.
                        payUtil = new PayUtil(getContext(), "OrderActivity");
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
                ToastUtil.showShort("\u8ba2\u5355\u4fe1\u606f\u6709\u8bef\uff01");
            }
        }
    }

    /**
     * Records an analytics event, then calls the page function jsPayCallBack with the result's
     * JSON text as a single-quoted string.
     */
    private void callJSPayResult(JSONObject payResult) {
        MobclickAgent.onEvent(getContext(), "P_E_PaySuccess");
        ewvMerchant.loadUrl("javascript:jsPayCallBack('" + payResult.toString() + "')");
    }

    /**
     * Called on the main thread by EventBus. The flag is cleared for every event, but the result
     * goes to the page only when it comes from this screen's PayUtil and its message is not
     * "fail". The page then gets a JSON object like {"status": msg, "payType": type}.
     */
    public void onEventMainThread(AlipayOverEvent event) {
        isPaying = false;
        if (TextUtils.equals(event.getSource(), "OrderActivity") && !TextUtils.equals(event.getMsg(), "fail")) {
            JSONObject data = new JSONObject();
            try {
                data.put("status", event.getMsg());
                data.put("payType", event.getPaytype());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callJSPayResult(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared only when the view belongs to this fragment's activity.
        if (ewvMerchant != null && ewvMerchant.getContext() == getActivity()) {
            ewvMerchant = null;
        }
    }
}
