package com.galnedor.library.jlatexmath.core;

import android.content.Context;

/**
 * Entry point of the LaTeX renderer: keeps the application context the renderer loads its
 * fonts and resources from.
 */
public final class AjLatexMath {

    private static Context context;

    private AjLatexMath() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
