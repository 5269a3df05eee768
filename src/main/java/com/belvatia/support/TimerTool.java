/*
 * Counts a shared total down on a background thread and reports each value and the end to one
 * TimeListener. startTime starts a worker that counts from the current totalTime, and pauseTime or
 * a later startTime retires it by replacing the thread field. addTime and setTotalTime change the
 * count while it runs. The listener must be set before startTime, and its callbacks run on the
 * worker thread.
 */
package com.belvatia.support;

public class TimerTool {
    private volatile Thread thread;
    /**
     * Remaining units, one per 100 ms tick: a value of 50 runs out after about 5 s.
     */
    private volatile int totalTime;
    private static TimerTool timerTool;

    public static TimerTool getInstance() {
        if (timerTool == null) {
            timerTool = new TimerTool();
        }
        return timerTool;
    }

    public void addTime(int i) {
        // Takes the same lock as the worker's decrement, so no addition is lost to a tick.
        synchronized (this) {
            totalTime += i;
        }

    }

    public int getSurplusTime() {
        return totalTime;
    }

    public void pauseTime() {
        // Clearing the field first makes the worker's identity check fail, and the interrupt then
        // wakes a sleeping worker so it exits at once.
        Thread thd = thread;
        thread = null;
        if (thd != null) {
            thd.interrupt();
        }
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    private TimeListener timeListener;

    public interface TimeListener {
        /**
         * 用户指定的时间到了
         */
        void timeout();

        /**
         * 当前剩余的时间
         */
        void timePerTarget(int currentTime);

    }

    public void setTotalTime(int time) {
        this.totalTime = time;
    }

    public void startTime(final int time) {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("新线程计时开始");
                Thread thisThread = Thread.currentThread();
                while(true) {
                    if (thread==thisThread) {
                        timeListener.timePerTarget(totalTime);
                        try {
                            Thread.sleep(100);
                            synchronized (TimerTool.this) {
                                totalTime --;
                            }
                            if (totalTime<=0) {
                                timeListener.timeout();
                                pauseTime();
                            }
                        } catch (InterruptedException e) {
                            System.out.println("线程终止");
                        }

                    }else{
                        // this thread is no longer the active timer
                        break;
                    }
                }
            }
        });
        thread.start();
    }
}
