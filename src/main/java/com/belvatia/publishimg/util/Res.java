package com.belvatia.publishimg.util;

import android.content.Context;

/**
 * Looks up the picker's resources by name in the app's package (init once with a context).
 */
public class Res {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static int getWidgetID(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
