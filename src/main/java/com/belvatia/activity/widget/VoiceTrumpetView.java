package com.belvatia.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A voice trumpet drawn by {@link VoiceTrumpetIndicator}. State 0 shows it still, 1 while the voice
 * loads (dimmed, still), 2 while it plays (the waves step outwards).
 */
public class VoiceTrumpetView extends View {

    private final VoiceTrumpetIndicator indicator;
    private int state;

    public VoiceTrumpetView(Context context) {
        this(context, null);
    }

    public VoiceTrumpetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTrumpetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        indicator = new VoiceTrumpetIndicator(Color.WHITE, 2 * density, 2 * density);
        setBackground(indicator);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setAlpha(state == 1 ? 0.5f : 1f);
        if (state == 2) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
