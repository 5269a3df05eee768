/*
 * Counts a TextView from one integer to another. withNumber and setDuration store the range and
 * the length, and each return the view so they can be chained before start. start builds a new
 * ValueAnimator from the stored values and writes each animated value as text. When the animator
 * ends, it writes mTo and calls the end listener if one is set. mTo and the listener are read only
 * at the end, so changing them after start still changes the final text and who is told.
 */
package com.belvatia.risetext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts from one number up to another, then tells its EndListener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private int mFrom;
    private int mTo;
    /**
     * Length of one count in milliseconds; setDuration replaces it for later start calls only.
     */
    private long mDuration = 1000L;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(int from, int to) {
        mFrom = from;
        mTo = to;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // From and to may be equal or reversed: ofInt then holds one value or counts down, e.g. 10
        // to 3 shows 10, 9, … 3.
        ValueAnimator animator = ValueAnimator.ofInt(mFrom, mTo);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes mTo directly, so the last text is the end value whatever the last update
                // frame showed.
                setText(String.valueOf(mTo));
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
