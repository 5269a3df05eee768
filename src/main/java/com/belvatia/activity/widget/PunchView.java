/*
 * Shows a title, a horizontal progress bar and a count line for today's check-in. setState picks
 * the title from the four states and keeps the state for getState. The setProgress overloads fill
 * the bar and the count line; the two-argument form passes no scholarship.
 */
package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** The daily punch (check-in) header: today's progress and what a tap does in each state. */
public class PunchView extends LinearLayout {

    /** PUNCH: can punch now; PUNCHED: done today; COIN_ALREADY_GOT: reward taken; UN_FINISHED: today's lessons not done. */
    public enum STATE {
        PUNCH, PUNCHED, COIN_ALREADY_GOT, UN_FINISHED
    }

    /**
     * Starts as UN_FINISHED, and the constructor applies that state, so the title is never blank.
     */
    private STATE state = STATE.UN_FINISHED;
    private final TextView title;
    private final TextView progressText;
    private final ProgressBar progressBar;

    public PunchView(Context context) {
        this(context, null);
    }

    public PunchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        addView(title);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        progressText.setTextColor(Color.parseColor("#7D8289"));
        addView(progressText);
        // The children must exist before this call, because setState writes into the title.
        setState(state);
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
        // UN_FINISHED falls to the default branch; a null state throws on the switch.
        switch (state) {
            case PUNCH:
                title.setText("打卡");
                break;
            case PUNCHED:
                title.setText("今日已打卡");
                break;
            case COIN_ALREADY_GOT:
                title.setText("今日奖励已领取");
                break;
            default:
                title.setText("完成今日课程即可打卡");
                break;
        }
    }

    /** The older course tab's form: no scholarship shown. */
    public void setProgress(int finished, int total) {
        setProgress(finished, total, 0);
    }

    /** maxScholarship: the most scholarship today's punch can give (0: none). */
    public void setProgress(int finished, int total, float maxScholarship) {
        // The maximum is at least 1, so a total of 0 still gives a valid bar.
        progressBar.setMax(Math.max(total, 1));
        // Progress is capped at the maximum: 7 of 5 fills the bar, and finished with a total of 0
        // fills it against the maximum of 1.
        progressBar.setProgress(Math.min(finished, Math.max(total, 1)));
        // The text shows the raw numbers even when the bar is clamped, and the float prints with a
        // decimal: 5f appears as 5.0. A maxScholarship of zero or less adds nothing.
        progressText.setText(finished + "/" + total + (maxScholarship > 0 ? "  最高" + maxScholarship + "元奖学金" : ""));
    }
}
