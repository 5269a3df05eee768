/*
 * Counts down a duration and calls TimerListener.complete on the thread that created the timer's
 * Handler once that time has passed. setDuration must come before start, because it sets the
 * remaining time. start schedules a java.util.Timer that checks an elapsedRealtime deadline every
 * interval milliseconds. pause saves the time still left so the next start resumes from it, and
 * stop and completion both reset it to the full duration. With a 2000 ms interval, completion can
 * be reported up to two seconds after the deadline.
 */
package com.belvatia.activity.ui.fingerreader.stage.player;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class AudioTimer {

    public static final int START = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;

    private int    timerStatus;
    private Timer  timer;

    private MyTimerTask myTimerTask;

    /**
     * Milliseconds left to run on the next start; it equals duration until a pause changes it.
     */
    private long mPauseTimeInFuture;
    /**
     * Absolute elapsedRealtime deadline of the current run.
     */
    private long mStopTimeInFuture;

    private Handler mHandler = new Handler();

    private static final int    TIME_UNIT              = 10;
    private static final long   DEFAULT_INTERVAL       = 2000;

    private long interval = DEFAULT_INTERVAL;

    private int duration;

    private TimerListener timerListener;

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public int getStatus() {
        return timerStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        mPauseTimeInFuture = duration;
    }

    public void start() {
        startTimer();
        timerStatus = START;
    }

    public void pause() {
        if (timer != null && timerStatus == START) {
            timer.cancel();
            timerStatus = PAUSE;
            // Example: a duration of 10000 started at clock 5000 gives a deadline of 15000, and
            // pausing at 9000 leaves 6000 for the next start.
            mPauseTimeInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timerStatus = STOP;
            initTimerStatus();
        }
    }

    private void startTimer() {
        // The deadline is computed before any old timer is cancelled and a new one is scheduled.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTimeInFuture;

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // The first check runs at once, with delay 0, and then every interval milliseconds on the
        // Timer's own thread.
        timer.scheduleAtFixedRate(myTimerTask, 0, interval);
    }

    private void initTimerStatus() {
        mPauseTimeInFuture = duration;
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (timerStatus == START) {
                if (mStopTimeInFuture - SystemClock.elapsedRealtime() <= 0) {
                    // Cancels the timer and its thread, and the remaining time is reset to the full
                    // duration for the next start.
                    timer.cancel();
                    timerStatus = STOP;
                    initTimerStatus();
                    // run executes on the Timer thread, so the callback is posted to the Handler's
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override public void run() {
                            if (timerListener != null) {
                                timerListener.complete();
                            }
                        }
                    });
                }
            }
        }
    }

    public interface TimerListener {

        void complete();
    }
}
