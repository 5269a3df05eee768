/*
 * Shows a mall web page inside a pull-to-refresh layout and connects it to native payment.
 * onCreateView binds the views, sets up the web view and loads the mall home page, and both
 * pull-to-refresh and preGetData reload that page. Links the page navigates to open in
 * ParentsCircleEventActivity instead of loading in place. The page starts a payment through the
 * JSCallBack bridge, and the isPaying flag it shares with the AlipayOverEvent handler blocks a
 * second payment until the result is passed back to the page's jsPayCallBack.
 */
package com.belvatia.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.config.ServerSetting;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.common.eventbus.AlipayOverEvent;
import com.belvatia.common.eventbus.GetMarketUrlEvent;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import com.belvatia.utils.CommonUtil;
import com.belvatia.utils.NetWorkUtils;
import com.belvatia.utils.StringUtils;
import com.belvatia.utils.ToastUtil;
import com.belvatia.utils.alipay.PayUtil;
import com.belvatia.view.BadgeView;
import com.belvatia.view.PtrCustomFrameLayout;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationMallFragment extends WebViewBaseFragment {
    /**
     * Load kinds for preGetData: onCreateView passes TYPE_FIRST and the pull handler passes
     * TYPE_REFRESH.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_REFRESH = 2;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int PAGE_COUNT = 10;

    @Bind(R.id.wv_alipay)
    ExtendWebView webView;
    private String mallUrl;

    @Bind(R.id.pcfl_parents_circle)
    PtrCustomFrameLayout contentPcfl;


    /**
     * True while a payment is pending; the JavaScript bridge sets it and clears it, and so does
     * the AlipayOverEvent handler.
     */
    boolean isPaying = false;
    private PayUtil payUtil;
    BadgeView shoppingCartBv;
    /**
     * Static, so it holds the activity of the most recently created instance; it is used for
     * analytics, the login intent and PayUtil.
     */
    private static Context context;

    public EducationMallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education_mall, container, false);

        // Must run before contentPcfl or webView is used, because it fills both fields.
        ButterKnife.bind(this, view);
        context = getActivity();

        contentPcfl.setPtrHandler(getPtrHandler());
        // Stops horizontal swipes in the page from starting a pull-to-refresh.
        contentPcfl.disableWhenHorizontalMove(true);

        initWebView(webView);

        webView.setCacheMode(false);
        // Page scripts reach the bridge under the name JSCallBack, for example
        // JSCallBack.androidPayCallBack(json).
        webView.addJavascriptInterface(new EducationMallFragment.JSCallBack(), "JSCallBack");
        webView.setWebChromeClient(new ExtendWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.contains("shop.example")){

                }
                // Every link the page navigates to is rewritten by createMallUrl and opened in
                // ParentsCircleEventActivity; returning true stops the web view from loading it
                // itself.
                url = CommonUtil.createMallUrl(url, true);
                Intent intent = new Intent(mContext, ParentsCircleEventActivity.class);
                intent.putExtra("event_url", url);
                startActivity(intent);
                return true;
            }
        });

        setNeedLogin();
        String url = ServerSetting.url("http://shop.example/share/mall_3.0/bookHome_3.4.html");
        url = CommonUtil.createMallUrl(url, true);
        webView.loadUrl(url);

        preGetData(TYPE_FIRST);
        return view;
    }

    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //点击购物车 ***直接跳转到购物车页面***
                MobclickAgent.onEvent(context, "P_E_ClickShoppingCart");
                // Login is required only when neither the normal login flag nor the third-party
                // login flag is set; otherwise the cart page loads with the user's id.
                if(!GPUtils.isLogin&&!GPUtils.isThirdLogin){
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }else {
                    webView.loadUrl(ServerSetting.url("http://shop.example/share/mall_3.0/cart_zyh.html?uid=" + GPUtils.userId+"&tag=1"));
                }
            }
        };
    }

    public void onEventMainThread(AlipayOverEvent event) {
        // Cleared first, so every result, including a fail, frees the bridge for a new payment.
        isPaying = false;
        // Only results from the PayUtil built with the same source tag are handled, and a fail
        // message is not reported to the page.
        if (TextUtils.equals(event.getSource(), "WebViewActivity")) {
            if (!TextUtils.equals(event.getMsg(), "fail")) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("status", event.getMsg());
                    obj.put("payType", event.getPaytype());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJSPayResult(obj);
            }
        }
    }

    private void callJSPayResult(JSONObject obj) {
        MobclickAgent.onEvent(context, "P_E_PaySuccess");
        // The JSON text is wrapped in single quotes, so the page receives it as one string
        // argument.
        webView.loadUrl("javascript:jsPayCallBack('" + obj.toString() + "')");
    }

    private String marketURL;
    public void onEventMainThread(GetMarketUrlEvent event){
        if(TextUtils.equals(event.getMsg(),"GetMarketUrlEventSuccess"))
        {
            // Appends the user id to the shared mall URL; for example, userId 42 gives
            // educationMallUrl followed by &uid=42.
            marketURL = GPUtils.educationMallUrl + "&uid=" + GPUtils.userId;
            webView.loadUrl(marketURL);
        }
    }

    private PtrHandler getPtrHandler() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content can be pulled down, that is, when it
                // is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                preGetData(TYPE_REFRESH);
            }
        };
    }

    /**
     * Without network, a refresh is ended at once so the header does not stay open, and a first
     * load does nothing. With network, the home page is reloaded and the refresh is ended right
     * away rather than when the page finishes loading.
     */
    private void preGetData(int type) {
        if (!NetWorkUtils.isAvailable(mContext)) { //无网络的情况
            if (type == TYPE_FIRST) {

            } else if (type == TYPE_REFRESH) {
                contentPcfl.refreshComplete();
            }
        } else { //有网络的情况
            String url = ServerSetting.url("http://shop.example/share/mall_3.0/bookHome_3.4.html");
            url = CommonUtil.createMallUrl(url, true);
            webView.loadUrl(url);

            contentPcfl.refreshComplete();
        }


    }

    /**
     * Its methods are called from page JavaScript on a WebView thread, not on the UI thread.
     */
    public class JSCallBack {


        @JavascriptInterface
        public void androidPayCallBack(String payInfo) {
            // A second request made while one is pending is turned away with a toast.
            if (isPaying) {
                ToastUtil.showShort("正在处理请稍后!");
            } else if (!StringUtils.isEmpty(payInfo)) {
                isPaying = true;
                try {
                    // Expects an object with a payType string and a payBody object; a missing key
                    // throws JSONException, which frees the flag below.
                    JSONObject obj = new JSONObject(payInfo);
                    String payType = obj.getString("payType");
                    JSONObject jsonObject = obj.getJSONObject("payBody");
                    // Created on the first payment and reused after that.
                    if (payUtil == null) {
                        payUtil = new PayUtil(context, "WebViewActivity");
                    }
                    payUtil.pay(jsonObject, payType);
                    // Only an Alipay payment ends with an AlipayOverEvent, which clears the flag.
                    if (!StringUtils.isEquals("alipay", payType)) {
                        isPaying = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isPaying = false;
                }
            } else {
                // Empty pay info leaves no payment pending and shows an error toast.
                isPaying = false;
                ToastUtil.showShort("订单信息有误！");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
