/*
 * Counts down an audio length and calls a listener once that time has passed, with pause and
 * resume. setDuration sets the total, and start schedules a Timer task that compares
 * SystemClock.elapsedRealtime with the end time every interval. pause keeps what is left, while
 * stop or completion resets the remainder to the full duration. Completion is posted through a
 * Handler, so the listener runs on the thread that created this object, and that thread needs a
 * Looper.
 */
package com.belvatia.ui.activity.fingerreader.mediaplayer;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class AudioTimer {

    private Handler mHandler = new Handler();

    private int timerStatus;

    private static final int TIME_UNIT = 10;
    private long mPauseTimeInFuture;
    private long mStopTimeInFuture;
    private Timer timer;
    private MyTimerTask myTimerTask;
    /**
     * The check period in milliseconds, so completion can be reported up to this long after the
     * real end.
     */
    private static final long DEFAULT_INTERVAL = 2000;
    private long interval = DEFAULT_INTERVAL;
    private int duration;

    private TimerListener timerListener;

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public static final int START = 0x001;
    public static final int PAUSE = 0x002;
    public static final int STOP = 0x003;

    public int getStatus() {
        return timerStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        mPauseTimeInFuture = this.duration;
    }

    public void start() {
        startTimer();
        timerStatus = START;
    }

    /**
     * Example: a duration of 5000 started at time 0 and paused at 3000 leaves 2000, so the next
     * start ends at its own time plus 2000.
     */
    public void pause() {
        if (timer != null && timerStatus == START) {
            timer.cancel();
            timerStatus = PAUSE;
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
        // The remaining time becomes an absolute end time, and any earlier Timer is cancelled so
        // only one task runs at a time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTimeInFuture;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.scheduleAtFixedRate(myTimerTask, 0, interval);
    }

    private void initTimerStatus() {
        mPauseTimeInFuture = duration;
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (timerStatus == START) {
                final long millisLeft = mStopTimeInFuture - SystemClock
                        .elapsedRealtime();
                if (millisLeft <= 0) {
                    timer.cancel();
                    timerStatus = STOP;
                    initTimerStatus();
                    // notify the listener on the thread that created the timer
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
