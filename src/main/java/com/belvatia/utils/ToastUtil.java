/*
 * Shows toasts with a given or implied duration. The forms without a context take the process's
 * application from AppUtils.getApplication.
 */
package com.belvatia.utils;

import android.content.Context;
import android.widget.Toast;



/**
 * Toasts of the old screens; the forms without a context use the application's.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Like any Toast, it must be called on a thread with a Looper, normally the main thread.
     */
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * The application context carries no activity theme. If no application exists, this fails
     * through AppUtils's IllegalStateException.
     */
    public static void showShort(CharSequence text) {
        show(AppUtils.getApplication(), text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(CharSequence text) {
        show(AppUtils.getApplication(), text, Toast.LENGTH_LONG);
    }
}
