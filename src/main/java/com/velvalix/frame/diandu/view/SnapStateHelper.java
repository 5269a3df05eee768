/*
 * A LinearSnapHelper whose snapping can be switched off through the public snapDisabled flag.
 * While the flag is set, it reports zero distance to the snap target, so no snap scroll happens.
 * CardSnapController sets this flag.
 */
package com.velvalix.frame.diandu.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapStateHelper extends LinearSnapHelper {

    public boolean snapDisabled = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (snapDisabled) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
