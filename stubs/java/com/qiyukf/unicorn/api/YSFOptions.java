// Stand-in for Qiyu customer service (com.qiyukf.unicorn): the options given at init.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
