/*
 * Shows the user's exchange orders as a web page, with the user id appended to the URL. The web
 * view lives in a static field, so the activity can call the static onBackPressed without holding
 * a fragment instance. onCreateView sets up the view and loads the page, and onDestroyView clears
 * the static field only while it still points to this fragment's view.
 */
package com.belvatia.ui.activity.order;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.ui.fragment.BaseFragment;
import com.belvatia.view.extendwebview.ExtendWebChromeClient;
import com.belvatia.view.extendwebview.ExtendWebView;
import com.belvatia.view.extendwebview.ExtendWebViewClient;

public class ExchangeFragment extends BaseFragment {

    private static ExtendWebView ewvExchange;

    private ExtendWebChromeClient extendWebChromeClient;
    private ExtendWebViewClient extendWebViewClient;


    public static final String exchangeURL = "https://app.example/share/index/orders.html";


    public static ExchangeFragment newInstance(String type) {
        ExchangeFragment newFragment = new ExchangeFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.merchant_and_exchange_fragment, null);
        ewvExchange = (ExtendWebView) v.findViewById(R.id.wv_merchant_and_exchange_fragment);
        initWebView(ewvExchange);
        ewvExchange.setCacheMode(false); // 设置不缓存
        // For example, a user id of 42 gives ".../orders.html?uid=42".
        ewvExchange.loadUrl(exchangeURL + "?uid=" + GPUtils.userId); // 加载链接
        return v;
    }

    @Override
    public void onDestroyView() {
        // The identity check keeps a view created meanwhile by a newer instance from being
        // dropped.
        if (getView() != null && ewvExchange == getView().findViewById(R.id.wv_merchant_and_exchange_fragment)) {
            ewvExchange = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns false after stepping back in the page history. It returns true when there is no view
     * or no history, which tells the caller to close the screen.
     */
    public static boolean onBackPressed() {
        if(ewvExchange != null && ewvExchange.canGoBack()) {
            ewvExchange.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Configures the static field, not a fresh lookup, so that field must be assigned first, as
     * onCreateView does.
     */
    public void initWebView(ExtendWebView webView)
    {
        extendWebViewClient = new ExtendWebViewClient();
        ewvExchange.setWebViewClient(extendWebViewClient);
        extendWebChromeClient = new ExtendWebChromeClient(ewvExchange);
        ewvExchange.setWebChromeClient(extendWebChromeClient);

    }

}
