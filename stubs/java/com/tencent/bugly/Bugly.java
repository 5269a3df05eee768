// Stand-in for Tencent Bugly (com.tencent.bugly, served as crashreport_upgrade 1.6.1 but not usable
// here): the served SDK loads its own native crash handler (libBugly.so, built for Android only) and
// uploads reports and asks for upgrades at the vendor's servers, which no run may reach. The stand-in
// keeps crash reports in the log (see CrashReport) and finds no upgrade (see Beta).
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    private static String userId;

    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }
}
