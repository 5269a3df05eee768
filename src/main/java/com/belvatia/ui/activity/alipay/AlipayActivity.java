/*
 * Hosts a mall web page in an ExtendWebView and links it to native payment and a shopping cart
 * badge. onCreate reads the mall URL and title extras, attaches the badge to the cart icon,
 * registers two JavaScript interfaces and loads the URL built by CommonUtil. The page calls
 * androidPayCallBack to start a payment through PayUtil, and the isPaying flag turns away further
 * requests until that payment ends. An AlipayOverEvent for this activity passes the result back to
 * the page's jsPayCallBack. The cart count comes from the page callback or from a MallApi request
 * made on create, on resume and after a reported payment.
 */
package com.belvatia.ui.activity.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.Bind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.api.MallApi;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.common.eventbus.GetMarketUrlEvent;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.ui.activity.WebViewBaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayUtil;
import com.belvatia.view.BadgeView;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayActivity extends WebViewBaseActivity {
	/**
	 * Set in onCreate and used by the click listener, analytics events and PayUtil.
	 */
	private static Context context;
	@Bind(R.id.wv_alipay) ExtendWebView webView;

	private String mallUrl;
	BadgeView shoppingCartBv;

	// 支付请求保护机制
    boolean isPaying = false;
    private PayUtil payUtil;
    private String marketURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		context = this;
		mallUrl = (String) getExtra("mall_url");
		String title = (String) getExtra("actionbar_title");

		setActionbarTitle(title);
		setRightIcon(R.drawable.ic_shopping_cart);
		setRightIconOnClickListener(getOnClickListener());
		shoppingCartBv = new BadgeView(mContext, rightIv);
		shoppingCartBv.setTextSize(10);
		shoppingCartBv.setBadgeMargin(16, 14);
		getShoppingCartCount();

		initWebView(webView);
		setActionbarTitle(actinbarTitle);
        webView.setCacheMode(false);
        webView.addJavascriptInterface(new JSCallBack(), "JSCallBack");
        /* 购物车数量回调 */
        webView.addJavascriptInterface(new JSCallBackShoppingCart(), "JSCallBackShoppingCart");
        // 加载商城
        setNeedLogin();
        setNeedClose();
        String url = CommonUtil.createMallUrl(mallUrl,true);
        webView.loadUrl(url);
	}
    
    // 购物车按钮：未登录时跳转登录，否则打开购物车页面
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "P_E_ClickShoppingCart");
                // Only when neither the normal nor the third-party login flag is set does the tap
                // open the login screen; otherwise the cart page for the current userId loads in
                // this WebView.
                if (!GPUtils.isLogin && !GPUtils.isThirdLogin) {
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    startActivity(intent2);
                }else {
                    webView.loadUrl("http://mall.example/share/mall_3.0/cart_zyh.html?uid=" + GPUtils.userId +"&tag=1");
                }
            }
        };
    }

    public void onEventMainThread(AlipayOverEvent event) {

        // Cleared before the source check, so an event from any source ends the payment guard.
        isPaying = false;
        if (TextUtils.equals(event.getSource(), "AlipayActivity")) {
            // Only results tagged for this activity and not equal to "fail" reach the page; for
            // example, msg "success" with payType "alipay" becomes
            // {"status":"success","payType":"alipay"}.
            if (!TextUtils.equals(event.getMsg(), "fail")) {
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
    }

    /**
     * 支付完成回调
     * @param payResult
     */
    private void callJSPayResult(JSONObject payResult) {
        MobclickAgent.onEvent(context, "P_E_PaySuccess");
        // The JSON text is wrapped in single quotes, so jsPayCallBack receives it as a string
        // argument rather than an object.
        webView.loadUrl("javascript:jsPayCallBack('" + payResult.toString() + "')");
        getShoppingCartCount();
    }

    /**
     * 获取市场URL
     */
    public void onEventMainThread(GetMarketUrlEvent event) {

        if (TextUtils.equals(event.getMsg(), "GetMarketUrlEventSuccess")) {
            // The uid is appended with "&", so educationMallUrl is expected to already carry a
            // query part.
            marketURL = GPUtils.educationMallUrl + "&uid=" + GPUtils.userId;
            webView.loadUrl(marketURL);
        }
    }

    private void getShoppingCartCount() {
		VolleyHttpUtil.executeRequest(this, MallApi.getShoppingCartCount(GPUtils.userId,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // optInt yields 0 when the key is missing or not numeric, so the badge then
                    // shows "0".
                    int shoppingCartCount = response.optInt("shopping_cart_count");
                    shoppingCartBv.setText(Integer.toString(shoppingCartCount));
                    shoppingCartBv.show();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed count request hides the badge rather than showing a stale number.
                    shoppingCartBv.hide();
                }
            }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge after returning from other screens such as login.
        getShoppingCartCount();
    }
    //	JS调用JAVA=============

    public class JSCallBackShoppingCart {
        @JavascriptInterface
        public void androidShoppingCartCallBack(final String count) {
            // JavascriptInterface methods run off the UI thread, so the badge update is posted to
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shoppingCartBv.setText(count);
                    shoppingCartBv.show();
                }
            });
        }
    }
    public class JSCallBack {
        /**
         * JS 调用该回调调起支付
         *
         * @param orderInfo 订单信息，类型为json
         */
        @JavascriptInterface
        public void androidPayCallBack(final String orderInfo) {
            // A second request while one is running is refused with a toast instead of starting
            // another payment.
            if (isPaying) {
                ToastUtil.showShort("正在处理请稍后!");
            } else {
                if (!StringUtils.isEmpty(orderInfo)) {
                    isPaying = true;
                    try {
                        // Expects {"payType": ..., "payBody": {...}}; a missing key throws
                        // JSONException, which the catch below turns into a cleared flag.
                        JSONObject jsonObject = new JSONObject(orderInfo);
                        String payType = jsonObject.getString("payType");
                        JSONObject payBody = jsonObject.getJSONObject("payBody");
                        // Created once and reused; the "AlipayActivity" tag matches the source
                        // check in the AlipayOverEvent handler.
                        if (payUtil == null) {
                            payUtil = new PayUtil(context, "AlipayActivity");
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
    
}
