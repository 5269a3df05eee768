/*
 * A RecyclerView that caps fling velocity at 1000 px/s in each direction before handing it to the
 * standard fling, so flings travel a shorter distance. For example, 4500 becomes 1000, -3000
 * becomes -1000, and 600 is unchanged.
 */
package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int clampVelocity(int velocity) {
        int max = 1000;
        // Zero falls to the else branch and stays 0, because max(0, -1000) is 0.
        if (velocity > 0) {
            return Math.min(velocity, max);
        } else {
            return Math.max(velocity, -max);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = clampVelocity(velocityX);
        velocityY = clampVelocity(velocityY);
        return super.fling(velocityX, velocityY);
    }
}
