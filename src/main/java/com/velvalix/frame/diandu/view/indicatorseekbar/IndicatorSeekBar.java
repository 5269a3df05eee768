/*
 * Puts its own change listener on the seek bar and forwards progress and touch events to one
 * OnIndicatorSeekListener. When a drag ends and at least two tick labels are set, it snaps the
 * progress to the nearest tick.
 */
package com.velvalix.frame.diandu.view.indicatorseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar with labelled ticks (the labels are spread evenly over the range). With scroll to
 * near on, a released thumb snaps to the nearest tick.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    private String[] tickTexts = new String[0];
    private boolean scrollToNear = true;
    private OnIndicatorSeekListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set once through super; calling setOnSeekBarChangeListener later would replace this
        // listener, and with it the forwarding and the snapping.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (scrollToNear && tickTexts.length > 1) {
                    // The ticks split the range into length minus one steps: max 100 with 5 ticks
                    // gives a step of 25, so a release at 60 (2.4 steps) snaps to 50. Any change
                    // the snap makes reaches onProgressChanged with fromUser false, before the
                    // listener hears the stop.
                    float step = (float) getMax() / (tickTexts.length - 1);
                    setProgress(Math.round(Math.round(getProgress() / step) * step));
                }
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setTickTexts(String[] texts) {
        tickTexts = texts;
    }

    public void setScrollToNear(boolean scrollToNear) {
        this.scrollToNear = scrollToNear;
    }

    /**
     * Casts the float down, so 10.9 becomes a max of 10.
     */
    public void setMax(float max) {
        super.setMax((int) max);
    }

    public void setOnSeekChangeListener(OnIndicatorSeekListener listener) {
        this.listener = listener;
    }
}
