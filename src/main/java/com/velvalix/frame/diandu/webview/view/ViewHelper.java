package com.velvalix.frame.diandu.webview.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets up a web page screen's window: the keyboard resizes the page.
 */
public class ViewHelper {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
