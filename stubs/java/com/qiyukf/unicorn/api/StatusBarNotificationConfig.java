// Stand-in for Qiyu customer service (com.qiyukf.unicorn): how a new message would be notified.
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public Class<? extends Activity> notificationEntrance;
}
