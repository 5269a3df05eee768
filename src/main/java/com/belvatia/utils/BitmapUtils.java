/*
 * Turns pictures into smaller upright JPEGs. A decode step reads the picture at a power-of-two
 * reduced size, then rotateImage turns it by its EXIF orientation, then compressFile writes it as
 * a JPEG to the options' compressedFile. compressImgsTask runs those three steps in that order on
 * a background thread for each path. It writes into the cache folder and hands the written files
 * back on the main thread.
 */
package com.belvatia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shrinks the pictures the old screens upload: decodes a picture (file or content uri) at a size
 * no larger than the options ask, turns it upright as its EXIF orientation says, and writes it as
 * a JPEG.
 */
public class BitmapUtils {

    /**
     * Settings for one picture. destFile or uri is the source, maxWidth and maxHeight bound the
     * reduction, and compressedFile and quality shape the output.
     */
    public static class CompressOptions {
        public static final int DEFAULT_WIDTH = 720;
        public static final int DEFAULT_HEIGHT = 1280;

        /**
         * Both bounds must be above zero, or the loop in sampleSize does not end normally.
         */
        public int maxWidth = DEFAULT_WIDTH;
        public int maxHeight = DEFAULT_HEIGHT;
        /** JPEG quality, 0 to 100. */
        public int quality = 80;
        /** the picture to read */
        public File destFile;
        public Uri uri;
        /** where compressFile writes */
        public File compressedFile;
    }

    /**
     * The map keeps the input order. A key is left out when its picture failed, so keys can have
     * gaps, such as image1 and image3.
     */
    public interface OnCompressImgsFinishedCallBack {
        /** the compressed files under the keys image1, image2, ... in the order given */
        void onFinished(Map<String, File> fileMap);
    }

    public static Bitmap compressFromFile(CompressOptions options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without making pixels, so sampleSize
        // can pick the reduction before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(options.destFile.getPath(), opts);
        opts.inSampleSize = sampleSize(opts, options);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(options.destFile.getPath(), opts);
    }

    public static Bitmap compressFromUri(Context context, CompressOptions options) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The stream is opened twice because the first decode consumes it; the second pass
            // needs a fresh stream from the start.
            try (InputStream in = context.getContentResolver().openInputStream(options.uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            opts.inSampleSize = sampleSize(opts, options);
            opts.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(options.uri)) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Doubles sample while the halved picture would still reach either bound. Example: 4000x3000
     * with 720x1280 gives 2 and then 4, then stops because 4000/8=500 and 3000/8=375 are under the
     * bounds. The result is 4, which decodes to about 1000x750. If no bounds were read, the sizes
     * are not above zero and sample stays 1.
     */
    private static int sampleSize(BitmapFactory.Options opts, CompressOptions options) {
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= options.maxWidth || opts.outHeight / (sample * 2) >= options.maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The bitmap turned by the orientation recorded in the picture file at path. */
    public static Bitmap rotateImage(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) return bitmap;
        int degree = 0;
        try {
            // Only the three pure rotations change degree; normal, mirrored and unknown
            // orientations fall to default and leave the bitmap as it is.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates the full bitmap with filtering. A quarter turn swaps width and height in the
        // result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap as a JPEG to options.compressedFile; false if it could not. */
    public static boolean compressFile(CompressOptions options, Bitmap bitmap) {
        // A null bitmap comes from a failed decode or rotation and is reported as false, so
        // callers can skip that picture.
        if (bitmap == null || options.compressedFile == null) return false;
        try (FileOutputStream out = new FileOutputStream(options.compressedFile)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Compresses the pictures at the given paths in the background into the cache, then calls back. */
    public static void compressImgsTask(final Context context, final List<String> paths,
                                        final OnCompressImgsFinishedCallBack callBack) {
        new AsyncTask<Void, Void, Map<String, File>>() {
            @Override
            protected Map<String, File> doInBackground(Void... params) {
                Map<String, File> map = new LinkedHashMap<String, File>();
                // Falls back to the internal cache when the external cache dir is null, for
                // example when external storage is not mounted.
                File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                for (int i = 0; paths != null && i < paths.size(); i++) {
                    CompressOptions options = new CompressOptions();
                    options.destFile = new File(paths.get(i));
                    // Output names depend only on position. Each call therefore overwrites the
                    // image1.jpg, image2.jpg, ... files of the previous call.
                    options.compressedFile = new File(dir, "image" + (i + 1) + ".jpg");
                    Bitmap bitmap = rotateImage(paths.get(i), compressFromFile(options));
                    if (compressFile(options, bitmap)) {
                        map.put("image" + (i + 1), options.compressedFile);
                    }
                }
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, File> fileMap) {
                // onPostExecute runs on the main thread, so the callback can touch views. It gets
                // an empty map when paths is null or every picture failed.
                callBack.onFinished(fileMap);
            }
        }.execute();
    }
}
