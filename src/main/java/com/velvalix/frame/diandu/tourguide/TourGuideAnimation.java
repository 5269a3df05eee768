package com.velvalix.frame.diandu.tourguide;

import android.graphics.Color;
import android.view.Gravity;

/**
 * The text a guide step shows beside its target view, with its background and its side.
 */
public class TourGuideAnimation {
    public String text = "";
    public int backgroundColor = Color.TRANSPARENT;
    public int textColor = Color.WHITE;
    public int gravity = Gravity.CENTER;

    public TourGuideAnimation setText(String text) {
        this.text = text;
        return this;
    }

    public TourGuideAnimation setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TourGuideAnimation setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
