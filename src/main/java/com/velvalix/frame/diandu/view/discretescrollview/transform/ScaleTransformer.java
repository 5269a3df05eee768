package com.velvalix.frame.diandu.view.discretescrollview.transform;

import android.view.View;

/**
 * Draws items smaller the further they are from the middle, down to the minimum scale one item
 * width away.
 */
public class ScaleTransformer {
    private float minScale = 0.8f;

    /** offset: the item's distance from the middle, in list widths (0 in the middle). */
    public void transformItem(View item, float offset) {
        float closeness = 1f - Math.min(1f, Math.abs(offset));
        float scale = minScale + (1f - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
