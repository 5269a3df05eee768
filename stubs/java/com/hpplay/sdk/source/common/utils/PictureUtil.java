// Stand-in for LeLink casting (com.hpplay.sdk.source): its bitmap helper, the largest power-of-two
// sample size that keeps both sides at least as large as asked.
package com.hpplay.sdk.source.common.utils;

import android.graphics.BitmapFactory;

public class PictureUtil {
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) return sampleSize;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / sampleSize >= reqWidth && halfHeight / sampleSize >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
