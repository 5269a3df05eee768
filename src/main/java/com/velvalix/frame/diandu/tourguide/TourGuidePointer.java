package com.velvalix.frame.diandu.tourguide;

import android.graphics.Color;
import android.view.Gravity;

/**
 * A dot marking the target view of a guide step.
 */
public class TourGuidePointer {
    public int gravity = Gravity.CENTER;
    public int color = Color.WHITE;
}
