package com.velvalix.frame.diandu.tourguide;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

/**
 * How a guide step darkens the screen: the overlay colour, the hole cut around the target view,
 * and what a tap on the overlay does.
 */
public class TourGuideOptions {
    public enum HoleShape {
        CIRCLE, RECTANGLE, ROUNDED_RECTANGLE, NO_HOLE
    }

    public int backgroundColor = Color.parseColor("#55000000");
    public HoleShape holeShape = HoleShape.CIRCLE;
    public int holePadding = 10;
    public int holeRadius = 0;
    public int holeCornerRadius = 0;
    public int holeOffsetLeft = 0;
    public int holeOffsetTop = 0;
    public boolean disableClickThroughHole;
    public boolean dismissible;
    public Animation enterAnimation;
    public Animation exitAnimation;
    public View.OnClickListener clickListener;

    public TourGuideOptions setOverlayColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TourGuideOptions setHoleShape(HoleShape shape) {
        holeShape = shape;
        return this;
    }

    public TourGuideOptions setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    /** Moves the hole up (negative) or down from the target view. */
    public TourGuideOptions setOffset(int offset) {
        holeOffsetTop = offset;
        return this;
    }

    public TourGuideOptions setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }
}
