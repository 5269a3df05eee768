package base.sdk.core.analytics.event;

import android.content.Context;

import dev.tools.core.util.log.Logger;

/**
 * The point-reading module's usage-event facade. No analytics service is reached from here: each
 * event is written to the module's log with the channel, version and device type set at start.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static String appKey = "";
    private static String channel = "";
    private static String version = "";
    private static String deviceType = "";

    public static void init(Context context, String key, String userId, String extra, boolean debug) {
        appKey = key == null ? "" : key;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setVersion(String value) {
        version = value;
    }

    public static void setDeviceType(String value) {
        deviceType = value;
    }

    public static void track(String eventId, String... values) {
        Logger.info(TAG, appKey + "|" + channel + "|" + version + "|" + deviceType + "|" + eventId + "|" + String.join("|", values));
    }

    public static void onEvent(String eventId, String... values) {
        track(eventId, values);
    }

    public static void trackOrder(String order) {
        track("order", order);
    }
}
