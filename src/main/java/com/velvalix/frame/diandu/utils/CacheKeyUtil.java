package com.velvalix.frame.diandu.utils;

import android.content.Context;

import com.velvalix.frame.diandu.config.AppConfig;

/**
 * The key that the web pages' cached data is kept under: the app and the signed-in order.
 */
public class CacheKeyUtil {

    public static String getKey(Context context) {
        return context.getPackageName() + "_" + AppConfig.orderCode;
    }
}
