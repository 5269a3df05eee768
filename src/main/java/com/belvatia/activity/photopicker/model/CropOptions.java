/*
 * Carries crop settings from the caller to PhotoPicker, which passes the aspect and output size on
 * to Crop; any value left unset stays 0.
 */
package com.belvatia.activity.photopicker.model;

/** Aspect and output size of a crop; withOwnCrop picks the app's Crop over the system cropper. */
public class CropOptions {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    public int getAspectX() { return aspectX; }
    public int getAspectY() { return aspectY; }
    public int getOutputX() { return outputX; }
    public int getOutputY() { return outputY; }
    public boolean isWithOwnCrop() { return withOwnCrop; }

    /**
     * Each setter writes straight into one CropOptions, and create returns that same object, so
     * setters called after create still change it.
     */
    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) { options.aspectX = aspectX; return this; }
        public Builder setAspectY(int aspectY) { options.aspectY = aspectY; return this; }
        public Builder setOutputX(int outputX) { options.outputX = outputX; return this; }
        public Builder setOutputY(int outputY) { options.outputY = outputY; return this; }
        public Builder setWithOwnCrop(boolean withOwnCrop) { options.withOwnCrop = withOwnCrop; return this; }
        public CropOptions create() { return options; }
    }
}
