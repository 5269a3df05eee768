/*
 * Rewrites a photo file in place so it displays upright. readDegree turns the EXIF orientation tag
 * into 0, 90, 180 or 270. rotate then redraws the bitmap by that angle, saves it as JPEG and
 * resets the tag to normal. The uri's path is used directly as a file path.
 */
package com.belvatia.activity.photopicker.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

/** Turns a photo file upright: by its EXIF orientation, or by a rotation the caller measured. */
public class ImageRotateUtil {

    public static ImageRotateUtil of() {
        return new ImageRotateUtil();
    }

    public void correctImage(Context context, Uri uri) {
        // getPath is null for an opaque uri, and then nothing is changed.
        String path = uri.getPath();
        if (path == null) return;
        rotate(path, readDegree(path));
    }

    public void correctImage(Context context, Uri uri, int degree) {
        String path = uri.getPath();
        if (path == null) return;
        // The caller's angle is added to the EXIF one: EXIF 270 plus 180 gives 450 % 360 = 90.
        rotate(path, (readDegree(path) + degree) % 360);
    }

    private int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Mirrored and unknown orientations count as upright.
                default: return 0;
            }
        } catch (IOException e) {
            // An unreadable file or tag leaves the image as it is.
            return 0;
        }
    }

    private void rotate(String path, int degree) {
        // Returning early on 0 avoids re-encoding, so an upright photo keeps its original quality.
        if (degree == 0) return;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The rotated image overwrites the source file.
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The tag is reset after writing, so a viewer that honours EXIF does not rotate the
            // already turned pixels a second time.
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (IOException ignored) {
        }
    }
}
