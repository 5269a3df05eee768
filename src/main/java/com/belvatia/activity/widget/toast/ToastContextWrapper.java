package com.belvatia.activity.widget.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvatia.activity.widget.WindowManagerWrapper;

/**
 * The context CustomToast gives its view on Android 7.1.1: the application context it hands out
 * returns the window manager wrapped in WindowManagerWrapper, which holds it only weakly.
 */
final class ToastContextWrapper extends ContextWrapper {

    /** The toast whose view carries this context. */
    @NonNull
    private final Toast toast;

    ToastContextWrapper(@NonNull Context base, @NonNull Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new WindowContext(getBaseContext().getApplicationContext());
    }

    private static final class WindowContext extends ContextWrapper {

        WindowContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new WindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }
}
