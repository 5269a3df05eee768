/*
 * Counts down on a main-thread Handler. start() fixes an absolute stop time and posts one
 * runnable, which reports the time left and reposts itself until the time is up.
 */
package com.belvatia.view.countdownview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down from a time in milliseconds: onTick every interval with the time left, then onFinish.
 * Runs on the main thread.
 */
public abstract class CustomCountDownTimer {

    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time left is recomputed from the stop time on each run, so late posts do not add
            // up; with 10000 ms and an interval of 3000, onTick gets 10000, 7000, 4000 and 1000,
            // then a 1000 ms wait ends in onFinish.
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CustomCountDownTimer start() {
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        // Removing the pending run first stops a restart from leaving two loops running.
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    public final synchronized void cancel() {
        handler.removeCallbacks(tick);
    }
}
