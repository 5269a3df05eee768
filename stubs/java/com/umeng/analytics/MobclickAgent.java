// Stand-in for Umeng analytics (com.umeng.analytics, served as com.umeng.umsdk:common 9.8.9 but not
// usable here): the served classes carry no stack map frames, so the JVM under Robolectric refuses
// to load them (VerifyError), and their events would go to the vendor's servers. The stand-in
// accepts and drops every event and page; it also keeps the old openActivityDurationTrack that the
// old code calls.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setSecret(Context context, String secret) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
