package com.belvatia.activity.widget.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvatia.activity.widget.WindowManagerWrapper;

/**
 * The context a toast's view is given on Android 7.1.1: its application context hands out the
 * window manager through {@link WindowManagerWrapper}, which holds the real one only weakly and
 * lays the toast's window out in screen.
 */
final class ToastContextWrapper extends ContextWrapper {

    @NonNull
    private final Toast toast;

    ToastContextWrapper(@NonNull Context base, @NonNull Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ContextWrapper(getBaseContext().getApplicationContext()) {
            @Override
            public Object getSystemService(@NonNull String name) {
                if (Context.WINDOW_SERVICE.equals(name)) {
                    return new WindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name));
                }
                return super.getSystemService(name);
            }
        };
    }
}
