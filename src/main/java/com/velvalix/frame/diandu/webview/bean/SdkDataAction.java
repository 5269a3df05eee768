package com.velvalix.frame.diandu.webview.bean;

import base.sdk.core.analytics.event.EventTracker;

/**
 * Reports the module's failed requests, speech-engine errors and the web pages' own events to the
 * module's event tracker.
 */
public class SdkDataAction {

    public static void onRequestEvent(String startTime, String url, String body, String errcode, String httpCode, String errmsg, String extra) {
        EventTracker.track("request_error", startTime, url, body, errcode, httpCode, errmsg, extra);
    }

    public static void onXunfeiEvent(String code, String description, String resId) {
        EventTracker.track("xunfei_error", code, description, resId);
    }

    public static void uploadData(String message) {
        EventTracker.track("web_event", message);
    }
}
