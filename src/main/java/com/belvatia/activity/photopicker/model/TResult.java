package com.belvatia.activity.photopicker.model;

/** What a pick hands to takeSuccess/takeFail. */
public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
