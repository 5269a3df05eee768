// Stand-in for LitePal 1.x (org.litepal.LitePalApplication), which no registry here serves: the Application
// base class that hands LitePal the context through which it opens the app's database.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** The application context; the running application's (asked each time) when no LitePalApplication was made. */
    public static Context getContext() {
        if (sContext != null) {
            return sContext;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context for LitePal", e);
        }
    }
}
