/*
 * Holds a process-wide static Application and Context, both null until some caller assigns them.
 */
package com.belvatia.activity.tinker.util;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {
    public static Application application = null;
    public static Context    context     = null;
}
