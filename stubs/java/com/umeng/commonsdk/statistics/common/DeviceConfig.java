// Stand-in for Umeng common (com.umeng.commonsdk, see com.umeng.analytics.MobclickAgent): the device's
// Android id, from the system settings ("" where they hold none, as on a host without one).
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
