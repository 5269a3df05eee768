/*
 * Opens a bottom share dialog for an image file, a link or a bitmap, or sends a bitmap straight to
 * one social platform through the UMeng ShareAction. The dialog methods return without effect when
 * the activity is finishing and hand the caller's UMShareListener on to the dialog. An exception
 * from building or showing ends the call with no message. shareBitmap skips both the dialog and
 * the finishing check.
 */
package com.belvatia.activity.utils

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast

import com.belvatia.activity.widget.dialog.BottomShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import java.io.File

object ShareUtils {

    fun shareImageFile(activity: Activity, title: String, file: File, listener: UMShareListener?) {
        // A finishing activity is no longer a valid host for a dialog, so the call ends here.
        if (activity.isFinishing) {
            return
        }
        try {
            val dialog = BottomShareDialog.Builder(activity)
                    .setTitle(title)
                    .setFile(file)
                    .setListener(listener)
                    .build()
            dialog.show()
        } catch (e: Exception) {
        }

    }

    fun shareLink(activity: Activity, title: String, description: String, link: String, listener: UMShareListener?) {
        if (activity.isFinishing) {
            return
        }
        try {
            // Link shares carry the title and description along with the URL; no image is set
            // here.
            val dialog = BottomShareDialog.Builder(activity)
                    .setTitle(title)
                    .setDescription(description)
                    .setLink(link)
                    .setListener(listener)
                    .build()
            dialog.show()
        } catch (e: Exception) {
        }
    }

    fun shareBitmapWithListener(activity: Activity, bitmap: Bitmap?, listener: UMShareListener?, compressStyle: UMImage.CompressStyle?) {
        if (activity.isFinishing) {
            return
        }

        // A null bitmap gets a short toast instead of a dialog, and the listener is not called.
        if (bitmap == null) {
            Toast.makeText(activity, "分享图片失败", Toast.LENGTH_SHORT).show()
        } else {

            try {
                val dialog = BottomShareDialog.Builder(activity)
                        .setBitmap(bitmap)
                        .setListener(listener)
                        .setCompressStyle(compressStyle)
                        .build()
                dialog.show()
            } catch (e: Exception) {
            }

        }
    }

    fun shareBitmap(activity: Activity,bitmap: Bitmap,platform: SHARE_MEDIA,listener: UMShareListener?){
        try {
            // The main image and its thumbnail are two UMImage objects built from the same bitmap.
            val image = UMImage(activity, bitmap)
            val thumb = UMImage(activity, bitmap)
            image.setThumb(thumb)
            // Share results reach the listener through setCallback.
            ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(image)
                    .setCallback(listener)
                    .share()
        } catch (e: Exception) {
        }

    }

}
