package com.belvatia.activity.photopicker.compress;

/** Limits a picked image is compressed to: its longer side in pixels and its size in bytes. */
public class CompressConfig {
    private final int maxPixel;
    private final int maxSize;

    public CompressConfig(int maxPixel, int maxSize) {
        this.maxPixel = maxPixel;
        this.maxSize = maxSize;
    }

    public int getMaxPixel() { return maxPixel; }
    public int getMaxSize() { return maxSize; }
}
