/*
 * Counts down to an end time inside a text view. setEndTime stores the time left relative to now.
 * start reads that stored span, so it must be called after setEndTime; it runs a timer with a
 * one-second interval whose ticks rewrite the text through updateShow. When the timer finishes,
 * the view shows its sold-out text. Detaching the view from the window cancels the timer.
 */
package com.belvatia.view.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvatia.utils.DateUtils;

public class CustomCountdownView extends TextView {

    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;
    private int mMillisecond;
    public final static int SECOND = 1000;
    public final static int MINUTE = 60 * 1000 ;
    public final static int HOUR = 60 * 60 * 1000 ;
    public final static int DAY = 24 * 60 * 60 * 1000;

    CustomCountDownTimer countDownTimer;

    public CustomCountdownView(Context context) {
        this(context, null);
    }

    public CustomCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    long millisecond;

    public void setEndTime(long millisecond) {
        // Stores the span left, not the end time itself, so the span is measured from the moment
        // of this call.
        this.millisecond = millisecond - DateUtils.getCurrentDateLong();
    }

    public void start() {
        // Cancelling any earlier timer keeps repeated start calls from running two countdowns
        // against the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CustomCountDownTimer(millisecond, SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setText("已抢光");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a view that is no longer attached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void updateShow(long m) {
        // Splits m into days, hours, minutes and seconds; for example 90,061,000 ms gives 1 day, 1
        // hour, 1 minute and 1 second.
        mDay = (int) (m / (DAY));
        mHour = (int) ((m % (DAY)) / (HOUR));
        mMinute = (int) ((m % (HOUR)) / (MINUTE));
        mSecond = (int) ((m % (MINUTE)) / SECOND);
        mMillisecond = (int) (m % SECOND);
        StringBuilder stringBuilder = new StringBuilder();
        // At most one day left shows hours, minutes and seconds; more than a day shows only whole
        // days, rounded down, so 36 hours reads 剩1天.
        if (m <= DAY) {
            stringBuilder.append(mHour + "小时" + mMinute + "分钟" + mSecond + "秒");
        } else {
            stringBuilder.append("剩" + mDay + "天");
        }
        setText(stringBuilder.toString());
    }
}
