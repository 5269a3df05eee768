/*
 * Reports whether external storage is mounted, where it lives, and how much space is free on it in
 * megabytes; the path returns null and the space returns 0 when it is not mounted.
 */
package com.belvatia.activity.utils

import android.os.Environment
import android.os.StatFs

object StorageUtils2 {

    fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    fun getExternalStoragePath(): String? {
        var extPath: String? = null
        if (isExternalStorageMounted()) {
            extPath = Environment.getExternalStorageDirectory().absolutePath
        }
        return extPath
    }

    fun getAvailableStorageMb(): Long {
        if (isExternalStorageMounted()) {
            val stat = StatFs(getExternalStoragePath())
            // Both counts become Long before multiplying so large volumes don't overflow Int, and
            // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, truncated to 3906 MB.
            val availableBlocks: Long = stat.availableBlocks.toLong()
            val blockSize: Long = stat.blockSize.toLong()
            return availableBlocks * blockSize / 1024 / 1024
        }
        return 0
    }
}
