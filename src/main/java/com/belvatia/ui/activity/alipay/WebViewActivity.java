/*
 * Shows a web page in an ExtendWebView and connects it to native payment, sharing and a
 * shopping-cart badge. onCreate reads the URL, VIP flag and share title that actionStart puts in
 * the intent. It sets the top-right icon to either a cart with a count badge or a share button,
 * registers two JavaScript bridges, and loads the page or shows a retry view. Page scripts call
 * androidPayCallBack to start a payment through PayUtil; the isPaying flag blocks overlapping
 * payments until the AlipayOverEvent handler clears it and reports the result back through
 * jsPayCallBack. While the cart is shown, the count is refreshed on create, on resume and after
 * each payment result passed to the page.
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
import com.belvatia.api.UserLoginApi;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.common.eventbus.GetMarketUrlEvent;
import com.belvatia.http.RequestCompleteInterface;
import com.belvatia.http.VolleyHttpUtil;
import com.belvatia.ui.activity.WebViewBaseActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayUtil;
import com.belvatia.view.BadgeView;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends WebViewBaseActivity {
    public static final String PARAM_NAME = "entrance";
    public static final int EXTRA_RETAIN = -1;
    public static final int EXTRA_RENEW = 1;
    public static final int EXTRA_FINGER_READER_DOWNLOAD = 2;
    public static final int EXTRA_FINGER_READER_FOLLOW = 3;
    public static final int EXTRA_DICTATION_DOWNLOAD = 4;
    public static final int EXTRA_DICTATION_SELECT_WORD = 5;
    public static final int EXTRA_DICTATION_SETTING = 6;
    public static final int EXTRA_SPEECH = 7;
    public static final int EXTRA_LISTENING = 8;
    public static final int EXTRA_SYNCHRON = 9;
    // Banner
    public static final int EXTRA_BANNER = 10;
    // 闪屏
    public static final int EXTRA_SPLASH = 11;
    public static final int EXTRA_BACK_WORD_DOWNLOAD = 13;
    public static final int EXTRA_BACK_WORD_TEST = 14;
    public static final int EXTRA_BACK_WORD_STUDY = 15;
    public static final int EXTRA_PRACTISE_WRITING = 16;
    // VIP中心
    public static final int EXTRA_VIP_CENTER = 0;
    @Bind(R.id.wv_alipay)
    ExtendWebView webView;

    BadgeView shoppingCartBv;

    private String url;
    /**
     * Shared by the JS bridge and the payment-event handler. It is set when a payment starts and
     * cleared on a parse failure, at once for non-alipay types, or when any AlipayOverEvent
     * arrives.
     */
    boolean isPaying = false;
    private String marketURL;
    private String originUrl;

    // 是否隐藏商城，true的话隐藏
    private boolean hideShoppingCart;

    private PayUtil payUtil;
    private String shareTitle;

    // Actionbar右上角图标和点击事件
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "P_E_ClickShoppingCart");
                if (GPUtils.isLogin || GPUtils.isThirdLogin) {
                    webView.loadUrl("http://app-server.example/share/mall_3.0/cart_zyh.html?uid=" + GPUtils.userId
                            + "&tag=1");
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        };
    }

    // 网络重试
    private View.OnClickListener networkRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkUtils.isAvailable(mContext)) {
                getStatusManager().showContent();
                loadWeb(url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);

        // mall_url is put by both actionStart variants. actionbar_title is put by neither, so it
        // is only present when another caller adds it.
        originUrl = (String) getExtra("mall_url");
        hideShoppingCart = getIntent().getBooleanExtra("is_vip", false);
        shareTitle = getIntent().getStringExtra("share_title");
        String actionBarTitle = (String) getExtra("actionbar_title");

        setActionbarTitle(actionBarTitle);
        setLeftIv(R.drawable.ic_toolbar_back);

        setRightIcon(R.drawable.ic_shopping_cart);
        setRightIconOnClickListener(getOnClickListener());

        // The badge is anchored to the right icon and created before the branch so that both
        // branches can set its visibility.
        shoppingCartBv = new BadgeView(mContext, rightIv);
        shoppingCartBv.setTextSize(10);
        shoppingCartBv.setBadgeMargin(16, 14);

        if (hideShoppingCart) {
            // 如果要跳转的URL是隐藏购物车的，则购物车隐藏，同时把右上角的购物车图标替换成分享图标
            rightIv.setVisibility(View.GONE);
            shoppingCartBv.setVisibility(View.GONE);

            // originUrl must be non-null when is_vip is true, since contains is called on it here.
            if (originUrl.contains("lianziIndex.html")) {
                // 练字页面使用固定的分享内容
                setRightIcon(R.drawable.finger_reader_share_icon);
                setRightIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.thirdPartyShared(mContext, "强烈推荐：小学宝新功能“练字吧”！快加入我们一起练字吧！", getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), "http://app-server.example/share/dev/3.11/indexLogin.html");
                    }
                });
            }else {
                // shareTitle is null when the page was opened through the three-argument
                // actionStart, which puts no share_title.
                setRightIcon(R.drawable.finger_reader_share_icon);
                setRightIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.thirdPartyShared(mContext, shareTitle, getResources().getString(R.string.share_comment), CommonUtil.getSharedIcon(), originUrl);
                    }
                });
            }
        } else {
            rightIv.setVisibility(View.VISIBLE);
            shoppingCartBv.setVisibility(View.VISIBLE);

            // onResume also runs after onCreate, so the count is requested a second time on first
            // display.
            getShoppingCartCount();
        }

        initWebView(webView);
        setActionbarTitle(actinbarTitle);
        webView.setCacheMode(false);
        // 设置HTML5交互代理
        webView.addJavascriptInterface(new JSCallBack(), "JSCallBack");
        webView.addJavascriptInterface(new JSCallBackShoppingCart(), "JSCallBackShoppingCart");
        setNeedLogin();
        setNeedClose();
        setBindPhone();
        setCallCamera();

        // The loaded url comes from originUrl via createMallUrl; the share button and the
        // lianziIndex.html check still use the raw originUrl.
        url = CommonUtil.createMallUrl(originUrl, true);
        if (NetWorkUtils.isAvailable(mContext)) {
            loadWeb(url);
        } else {
            getStatusManager().showNetwork(networkRetryListener);
        }
    }

    private void loadWeb(String url) {
        webView.loadUrl(url);
    }

    /**
     * 从服务器获取购物车数量并更新角标，失败时隐藏角标。
     */
    private void getShoppingCartCount() {
        VolleyHttpUtil.executeRequest(this, MallApi.getShoppingCartCount(GPUtils.userId,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // optInt yields 0 when the key is missing or not numeric, so such a reply shows a
                // badge of "0" rather than hiding it.
                int count = response.optInt("shopping_cart_count");
                shoppingCartBv.setText(Integer.toString(count));
                shoppingCartBv.show();
            }


        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure hides the badge, so a stale count is never left on screen.
                shoppingCartBv.hide();
            }
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hideShoppingCart)
            getShoppingCartCount();
    }

    /**
     * isPaying is cleared before the source check. An event from any other source therefore also
     * unblocks a pending payment here.
     */
    public void onEventMainThread(AlipayOverEvent alipayOverEvent) {
        isPaying = false;
        if (!TextUtils.equals(alipayOverEvent.getSource(), "WebViewActivity")) {
            // 不是WebViewActivity的支付回调则忽略
            return;
        }

        // 支付失败时不处理该回调
        if (TextUtils.equals(alipayOverEvent.getMsg(), "fail")) {
            return;
        }

        JSONObject payResultObject = new JSONObject();
        try {
            payResultObject.put("status", alipayOverEvent.getMsg());
            payResultObject.put("payType", alipayOverEvent.getPaytype());
            // On the VIP page a payment refreshes the VIP token. The callback ignores the result,
            // and the page is notified without waiting for it.
            if (hideShoppingCart) {
                RequestCompleteInterface requestCompleteInterface = new RequestCompleteInterface() {

                    @Override
                    public void setResponse(Boolean success) {
                    }
                };
                UserLoginApi.fetchVIPToken(mContext, requestCompleteInterface);
            }
            // With GPUtils.PhoneNum valid, the object sent to the page has the keys status,
            // payType and bindPhone "1"; otherwise bindPhone is "0".
            payResultObject.put("bindPhone", CommonUtil.checkPhoneNum(GPUtils.PhoneNum) ? "1" : "0");
        } catch (JSONException e) {
            // On a JSON error the page is still called with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }

        callJSPayResult(payResultObject);
    }

    private void callJSPayResult(JSONObject payResult) {
        String jsCall ;
        MobclickAgent.onEvent(mContext, "P_E_PaySuccess");
        // For example, the object {"bindPhone":"1"} produces
        // javascript:jsPayCallBack('{"bindPhone":"1"}'), which runs the page's jsPayCallBack with
        // the JSON text as a string.
        jsCall = "javascript:jsPayCallBack('" + payResult.toString() + "')";
        webView.loadUrl(jsCall);

        if (!hideShoppingCart) {
            // 显示购物车的页面需要重新获取购物车数量
            getShoppingCartCount();
        }
    }

    // 收到获取商城URL的消息
    public void onEventMainThread(GetMarketUrlEvent getMarketUrlEvent) {
        if (TextUtils.equals(getMarketUrlEvent.getMsg(), "GetMarketUrlEventSuccess")) {
            // GPUtils.educationMallUrl must already carry a query string, since the uid is
            // appended with "&" rather than "?".
            marketURL = GPUtils.educationMallUrl + "&uid=" + GPUtils.userId;
            webView.loadUrl(marketURL);
        }
    }

    // HTML5调用接口
    public class JSCallBack {
        @JavascriptInterface
        public void androidPayCallBack(String payResult) {
            final String info = payResult;
            // A second call while a payment is pending only shows a toast; the payload is dropped,
            // not queued.
            if (isPaying) {
                ToastUtil.showShort("正在处理请稍后!");
            } else if (!StringUtils.isEmpty(info)) {
                isPaying = true;
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // getString and getJSONObject throw when payType or payBody is missing. The
                    // catch then resets the flag so the page can retry.
                    String payType = jsonObject.getString("payType");
                    JSONObject payBody = jsonObject.getJSONObject("payBody");
                    if (payUtil == null) {
                        // Created once and reused. Its source tag matches the string
                        // onEventMainThread checks, so only payments started here are reported
                        // back to this page.
                        payUtil = new PayUtil(mContext, "WebViewActivity");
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
                // Reached when info is empty; the flag is already false here.
                isPaying = false;
                ToastUtil.showShort("订单信息有误！");
            }
        }
    }

    // HTML5调用接口
    public class JSCallBackShoppingCart {
        @JavascriptInterface
        public void androidShoppingCartCallBack(final String info) {
            // The bridge call does not arrive on the UI thread, so the badge update is posted to
            // it. The page's string is shown verbatim, with no number check.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shoppingCartBv.setText(info);
                    shoppingCartBv.show();
                }
            });
        }
    }

    /**
     * Opens the activity without a share title, so on a VIP page the share button shares a null
     * title.
     */
    public static void actionStart(Context context, String url, boolean isHindMarket) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mall_url", url);
        intent.putExtra("is_vip", isHindMarket);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument starter, but also passes the title used when the VIP page is
     * shared.
     */
    public static void actionStart(Context context, String url, boolean isHindMarket, String shareTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("mall_url", url);
        intent.putExtra("is_vip", isHindMarket);
        intent.putExtra("share_title", shareTitle);
        context.startActivity(intent);
    }
}
