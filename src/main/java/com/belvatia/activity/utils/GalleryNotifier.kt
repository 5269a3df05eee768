package com.belvatia.activity.utils

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Makes a saved poster show up in the gallery by asking the media scanner to index its file.
 */
class GalleryNotifier {

    fun notifyFile(context: Context, file: File) {
        notifySystemToScan(context, file)
    }

    fun notifySystemToScan(context: Context, file: File) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), null, null)
    }
}
