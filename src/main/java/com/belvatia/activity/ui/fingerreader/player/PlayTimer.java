/*
 * Counts down a millisecond budget and reports completion to one listener through a Handler, which
 * binds to the Looper of the thread that built the timer. A java.util.Timer checks an absolute
 * deadline every period, so pause can store the time left and resume can restart from it. The
 * state field reads 1 running, 2 paused, 3 stopped, and 0 before first use.
 */
package com.belvatia.activity.ui.fingerreader.player;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

public class PlayTimer {
    private Timer timer;
    private CompletionListener listener;
    /**
     *  单位：毫秒
     */
    private int delay;
    private int state;
    private long remaining;
    private TickTask task;
    private Handler handler = new Handler();
    /**
     * Check interval in ms: with a 3000 ms delay the ticks fall at 0, 2000 and 4000 ms, so
     * completion arrives at the 4000 ms tick.
     */
    private long period = 2000L;
    /**
     * Timer 结束时间
     */
    private long endTime;

    private void startTimer() {
        endTime = SystemClock.elapsedRealtime() + remaining;
        timer = new Timer();
        task = new TickTask();
        timer.scheduleAtFixedRate(task, 0, period);
    }

    private void resetRemaining() {
        remaining = delay;
    }

    public void setListener(CompletionListener l) {
        listener = l;
    }

    public void pause() {
        if (timer != null && state == 1) {
            timer.cancel();
            state = 2;
            remaining = endTime - SystemClock.elapsedRealtime();
        }
    }

    public void resume() {
        if (timer != null) {
            timer.cancel();
        }
        startTimer();
        state = 1;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            state = 3;
            resetRemaining();
        }
    }

    public int getState() {
        return state;
    }

    public void setDelay(int delay) {
        this.delay = delay;
        remaining = this.delay;
    }

    public interface CompletionListener {
        void complete();
    }

    class TickTask extends TimerTask {

        @Override
        public void run() {
            if (state != 1) {
                return;
            }
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // Cancels only this task; state stays 1 until pause, stop or resume is called.
                cancel();
                resetRemaining();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.complete();
                    }
                });
            }
        }
    }

}
