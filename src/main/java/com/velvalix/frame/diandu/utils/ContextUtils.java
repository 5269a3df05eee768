package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.velvalix.frame.diandu.event.UmengEvent;

import base.sdk.core.analytics.event.EventTracker;

/**
 * Context helpers of the point-reading module.
 */
public class ContextUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The gap between evaluation cards: 16dp. */
    public static int getItemSpacing(Context context) {
        return Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    /** Passes a usage event with its attributes to the module's event tracker. */
    public static void reportEvent(UmengEvent event) {
        EventTracker.track(event.eventId, event.getMap() == null ? "" : event.getMap().toString());
    }
}
