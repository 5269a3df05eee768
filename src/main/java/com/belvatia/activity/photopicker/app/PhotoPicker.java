/*
 * Drives one photo pick at a time: a pick method stores the crop options and output uri in the
 * instance and starts the camera or gallery for a result, and the holding screen's forwarded
 * onActivityResult finishes the job. A camera or gallery result with both crop options and an
 * output uri starts a crop under REQUEST_CROP. That crop result comes back through the same method
 * and is read from the output uri. The final uri becomes a file path, gets a compressed sibling
 * copy when a CompressConfig is set, and goes to takeSuccess; cancels and failures go to
 * takeCancel and takeFail with a null result.
 */
package com.belvatia.activity.photopicker.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.belvatia.activity.photopicker.compress.CompressConfig;
import com.belvatia.activity.photopicker.crop.Crop;
import com.belvatia.activity.photopicker.model.CropOptions;
import com.belvatia.activity.photopicker.model.TImage;
import com.belvatia.activity.photopicker.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery for the screen that holds it,
 * optionally crops and compresses it, and reports the file through the screen's callbacks.
 * The screen passes its onActivityResult on to {@link #onActivityResult}.
 */
public class PhotoPicker {

    /**
     * Receives the outcome of each pick; every failure path in this class passes takeFail a null
     * result.
     */
    public interface Callback {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    /**
     * Request codes this class acts on in onActivityResult, together with Crop.REQUEST_CROP; any
     * other code is ignored.
     */
    static final int REQUEST_CAPTURE = 1001;
    static final int REQUEST_GALLERY = 1002;

    /**
     * Exactly one of activity and fragment is non-null, set by whichever constructor was used;
     * when present, the fragment starts screens and supplies the context.
     */
    private final Activity activity;
    private final Fragment fragment;
    private final Callback callback;

    /**
     * Where the camera writes its photo and where the crop writes its output; it is held between
     * starting a screen and its result, so a new pick replaces the one in flight.
     */
    private Uri outUri;
    /**
     * Non-null means the next camera or gallery result is cropped before it is reported.
     */
    private CropOptions cropOptions;
    /**
     * Once set, it applies to every later pick; null means no compressed copy is made.
     */
    private CompressConfig compressConfig;

    PhotoPicker(Activity activity, Callback callback) {
        this.activity = activity;
        this.fragment = null;
        this.callback = callback;
    }

    PhotoPicker(Fragment fragment, Callback callback) {
        this.activity = null;
        this.fragment = fragment;
        this.callback = callback;
    }

    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        compressConfig = config;
    }

    public void onPickFromCapture(Uri outPutUri) {
        // Reset so crop options from an earlier pick do not carry over.
        cropOptions = null;
        capture(outPutUri);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        capture(outPutUri);
    }

    public void onPickFromGallery() {
        cropOptions = null;
        // Without an output uri, a gallery result is never sent to crop.
        outUri = null;
        gallery();
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        // The crop writes into this uri, and it is the uri read after the crop returns.
        outUri = outPutUri;
        gallery();
    }

    private void capture(Uri outPutUri) {
        outUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to this uri instead of returning it in the result
        // intent, which is why its result is read from outUri rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, REQUEST_CAPTURE);
    }

    private void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // ActivityNotFoundException, thrown when no app handles the intent, is a
            // RuntimeException, so it is reported through takeFail instead of crashing the screen.
            callback.takeFail(null, "没有可用的应用");
        }
    }

    private Context context() {
        // A detached fragment's context is null, and toFile then fails, so the pick ends in
        // takeFail.
        return fragment != null ? fragment.getContext() : activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY && requestCode != Crop.REQUEST_CROP) {
            return;
        }
        // Any result other than OK, including backing out of the crop screen, counts as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            callback.takeCancel();
            return;
        }
        // Only the gallery returns its pick in data; camera and crop results were written to
        // outUri. For a capture with crop, this is outUri both times: first the raw photo, then
        // the cropped one.
        Uri picked = requestCode == REQUEST_GALLERY ? (data == null ? null : data.getData()) : outUri;
        if (picked == null) {
            callback.takeFail(null, "没有获取到图片");
            return;
        }
        // The REQUEST_CROP check stops a crop result from being cropped again; for a camera photo
        // the same outUri serves as both crop source and destination.
        if (requestCode != Crop.REQUEST_CROP && cropOptions != null && outUri != null) {
            Crop crop = Crop.of(picked, outUri).withAspect(cropOptions.getAspectX(), cropOptions.getAspectY())
                    .withMaxSize(cropOptions.getOutputX(), cropOptions.getOutputY());
            start(crop.getIntent(), Crop.REQUEST_CROP);
            return;
        }
        String path = toFile(picked);
        if (path == null) {
            callback.takeFail(null, "读取图片失败");
            return;
        }
        TImage image = new TImage(path);
        // The original path is kept either way; compress returns the original path when it cannot
        // write a copy, so the compressed path is never null here.
        if (compressConfig != null) {
            image.setCompressPath(compress(path, compressConfig));
        }
        callback.takeSuccess(new TResult(image));
    }

    /** A file uri is used as it is; a content uri is copied into the cache. */
    private String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Context context = context();
        if (context == null) return null;
        // A timestamped name keeps consecutive picks from overwriting each other in the cache.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null, which is reported as a read failure.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any open or copy error yields null, which onActivityResult turns into takeFail.
            return null;
        }
    }

    /** Scales the longer side down to maxPixel and lowers the JPEG quality until maxSize is met. */
    static String compress(String path, CompressConfig config) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For a longer side of 4000 and a
        // maxPixel of 1000, it goes 1, 2, 4 and stops at 4, since 4000 / 4 = 1000 is not above the
        // limit. A maxPixel of 0 or less skips scaling.
        while (config.getMaxPixel() > 0 && longer / options.inSampleSize > config.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An undecodable file is left as it is, and its own path stands in as the compressed path.
        if (bitmap == null) return path;
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality steps down from 90 by 10 but never below 10, so a file still too large at 10 is
        // written anyway; a maxSize of 0 or less keeps quality 90.
        while (config.getMaxSize() > 0 && bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // The copy sits beside the original with a compress_ prefix, leaving the original
        // untouched.
        File out = new File(new File(path).getParentFile(), "compress_" + new File(path).getName());
        try (FileOutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            // If the copy cannot be written, the original path is returned.
            return path;
        }
    }
}
