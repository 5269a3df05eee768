package com.belvatia.activity.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Snapshots of views and bitmaps written to files. */
object BitmapUtils {

    /** Draws the view as it is laid out, on a bitmap of its size. */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val width = if (view.width > 0) view.width else 1
        val height = if (view.height > 0) view.height else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Snapshot of the view scaled to width x height (filter as in Bitmap.createScaledBitmap), on
     * the given background colour (transparent by default).
     */
    @JvmStatic
    @JvmOverloads
    fun viewToBitmap(view: View, width: Int, height: Int, filter: Boolean, backgroundColor: Int = Color.TRANSPARENT): Bitmap {
        val full = Bitmap.createBitmap(if (view.width > 0) view.width else width,
                if (view.height > 0) view.height else height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(full)
        canvas.drawColor(backgroundColor)
        view.draw(canvas)
        if (full.width == width && full.height == height) return full
        val scaled = Bitmap.createScaledBitmap(full, width, height, filter)
        if (scaled != full) full.recycle()
        return scaled
    }

    @JvmStatic
    @JvmOverloads
    fun getBitmapFromView(view: View, width: Int, height: Int, filter: Boolean, backgroundColor: Int = Color.TRANSPARENT): Bitmap =
            viewToBitmap(view, width, height, filter, backgroundColor)

    /** Writes the bitmap as JPEG (PNG when the path ends in .png); false when it couldn't. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, file: File, quality: Int): Boolean {
        return try {
            file.parentFile?.mkdirs()
            val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String, quality: Int): Boolean = saveBitmap(bitmap, File(path), quality)

    @JvmStatic
    fun saveBitmap2File(bitmap: Bitmap, file: File, quality: Int): Boolean = saveBitmap(bitmap, file, quality)

    @JvmStatic
    fun compressToFile(bitmap: Bitmap, path: String, quality: Int): Boolean = saveBitmap(bitmap, File(path), quality)
}
