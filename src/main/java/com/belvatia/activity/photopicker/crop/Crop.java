/*
 * Built with of and the chained with* setters, then turned into a crop intent by getIntent.
 * PhotoPicker starts that intent itself and, when REQUEST_CROP comes back, reads the cropped image
 * from destination.
 */
package com.belvatia.activity.photopicker.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Crops source into destination through the system crop screen; the result arrives as REQUEST_CROP. */
public class Crop {
    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private final Uri destination;
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    private Crop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        outputX = width;
        outputY = height;
        return this;
    }

    public Intent getIntent() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and size extras are added only when both values are positive, so CropOptions left
        // at their default of 0 leave the cropper unconstrained.
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        // Asks for the crop to be written to destination rather than returned inside the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, destination);
        // These flags grant the crop app access to the uri set as the intent's data, the source.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(), REQUEST_CROP);
    }
}
