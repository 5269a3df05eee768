// Stand-in for SMSSDK (cn.smssdk), an SMS verification service that can't be had here: a code request
// makes a random four-digit code for that phone and delivers it as a phone shows a text message, in a
// notification ("验证码：1234"); a submitted code is checked against the last one sent to that phone.
// Each result reaches the registered handlers: RESULT_COMPLETE, or RESULT_ERROR with a Throwable whose
// message is the JSON {"status","detail"} that the app's handlers read.
package cn.smssdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();
    /** The last code sent to each phone ("86" + number). */
    private static final Map<String, String> sent = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static Context context;

    public static void initSDK(Context context, String appKey, String appSecret) {
        SMSSDK.context = context.getApplicationContext();
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        sent.put(country + phone, code);
        NotificationManager inbox = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        inbox.createNotificationChannel(new NotificationChannel("sms", "短信", NotificationManager.IMPORTANCE_DEFAULT));
        inbox.notify(phone.hashCode(), new Notification.Builder(context, "sms").setSmallIcon(android.R.drawable.sym_action_email)
                .setContentTitle("+" + country + " " + phone).setContentText("验证码：" + code).build());
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(sent.get(country + phone))) {
            sent.remove(country + phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":1,\"detail\":\"验证码错误\"}"));
        }
    }

    private static void report(int event, int result, Object data) {
        for (EventHandler handler : new ArrayList<>(handlers)) {
            handler.afterEvent(event, result, data);
        }
    }
}
