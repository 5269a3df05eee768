package com.velvalix.frame.diandu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvalix.frame.diandu.listener.MessageCallback;

/**
 * Loads the PDF reader's native library before a book opens, and tells the caller: code 13 when
 * it is loaded, 14 when it can't be.
 */
public class SoLoader {
    public static final int LOADED = 13;
    public static final int FAILED = 14;
    private static final SoLoader instance = new SoLoader();
    private boolean loaded;

    public static SoLoader getInstance() {
        return instance;
    }

    public void load(Context context, final MessageCallback callback) {
        if (!loaded) {
            try {
                System.loadLibrary("rdk");
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    callback.onMessage(LOADED, 100);
                } else {
                    callback.onMessage(FAILED, "");
                }
            }
        });
    }
}
