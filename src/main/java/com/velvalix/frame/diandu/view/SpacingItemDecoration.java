/*
 * Gives every item the same horizontal gap on each side and a fixed 5 px top and bottom, all in
 * pixels. Adjacent items therefore sit two gaps apart: a spacing of 10 separates them by 20 px.
 */
package com.velvalix.frame.diandu.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = 5;
        outRect.bottom = 5;
    }
}
