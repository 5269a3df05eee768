package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A two-state image (praised or not, collected or not): the flipped state is the view's selected
 * state, so a selector drawable shows it; a flip with animation turns the view over once.
 */
public class FlipImageView extends ImageView {

    private boolean flipped;

    public FlipImageView(Context context) {
        super(context);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        setFlipped(flipped, true);
    }

    public void setFlipped(boolean flipped, boolean animate) {
        if (this.flipped == flipped) {
            return;
        }
        this.flipped = flipped;
        setSelected(flipped);
        if (animate) {
            setRotationY(0);
            animate().rotationYBy(180).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setRotationY(0);
                }
            }).start();
        }
    }

    public void toggleFlip() {
        setFlipped(!flipped);
    }
}
