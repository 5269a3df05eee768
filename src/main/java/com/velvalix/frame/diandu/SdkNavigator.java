package com.velvalix.frame.diandu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvalix.frame.diandu.event.SdkEvent;
import com.velvalix.frame.diandu.network2.UrlBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the module's web pages, and hands purchases to the host app (an SdkEvent of type 8, the
 * buy prompt, with the activity asking).
 */
public class SdkNavigator {
    private static final SdkNavigator instance = new SdkNavigator();

    public static SdkNavigator getInstance() {
        return instance;
    }

    /** Opens a page of the module's web site, by its path. */
    public void openPage(Context context, String path) {
        openWebPage(context, UrlBuilder.getDianduBaseUrl() + path, "", false);
    }

    public void openWebPage(Context context, String url, String viewName, boolean bookSelect) {
        Intent intent = new Intent().setClassName(context, "com.velvalix.frame.diandu.webview.RJBaseWebViewActivity");
        intent.putExtra("uploadUrl", url);
        intent.putExtra("view_name", viewName);
        intent.putExtra("book_select", bookSelect);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPay(Activity activity, String payParams) {
        SdkEvent event = new SdkEvent(8);
        event.type = payParams;
        event.activity = activity;
        EventBus.getDefault().post(event);
    }
}
