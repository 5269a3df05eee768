package com.velvalix.frame.diandu.utils;

import android.app.Activity;
import android.widget.Toast;

import com.velvalix.frame.diandu.view.ToastUtils;

/**
 * Tells the user that the book could not be opened.
 */
public class ErrorHandler {

    public static void handle(Activity activity) {
        ToastUtils.makeToast(activity, "打开失败", Toast.LENGTH_SHORT).show();
    }
}
