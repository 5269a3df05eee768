package com.belvatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A two-state icon (praised or not, collected or not): the flipped state is the view's activated
 * state, so a state-list drawable shows the matching face; an animated flip turns the icon about
 * its vertical axis.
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

    public void setFlipped(boolean flipped, boolean animated) {
        if (this.flipped != flipped && animated) {
            setRotationY(0f);
            animate().rotationY(180f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setRotationY(0f);
                }
            }).start();
        }
        this.flipped = flipped;
        setActivated(flipped);
    }

    public void toggleFlip() {
        setFlipped(!flipped, true);
    }
}
