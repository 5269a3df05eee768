/*
 * Reports whether primary external storage is mounted, its root path, and its free space in whole
 * megabytes, falling back to null or 0 when storage is not mounted.
 */
package com.belvatia.activity.utils

import android.os.Environment
import android.os.StatFs

object SdcardUtils {

    /**
     * SD卡是否可用
     */
    fun isSDCardMounted() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * 获取SD卡根目录
     * @return
     * SD卡根目录,如/mnt/sdcard <br></br>
     * 如果SD卡未安装，则返回null
     */
    fun getSdCardBaseDir(): String? {
        var dir: String? = null
        if (isSDCardMounted()) {
            val file = Environment.getExternalStorageDirectory()
            dir = file.absolutePath
        }
        return dir
    }

    /**
     * 获取SD卡的可用空间（单位：MB）
     *
     * @return 存储卡的可用空间，单位为MB
     */
    fun getSdCardAvailableSize(): Long {
        val sdcardAvailableSizeStr: Long
        if (isSDCardMounted()) {
            val stat = StatFs(getSdCardBaseDir())
            // Block counts are widened to Long before multiplying so large volumes do not overflow
            // Int; e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, truncated to 3906
            // MB.
            val availableBlocks = stat.availableBlocks.toLong()
            val blockSize = stat.blockSize.toLong()
            sdcardAvailableSizeStr = availableBlocks * blockSize / 1024 / 1024
        } else {
            sdcardAvailableSizeStr = 0
        }

        return sdcardAvailableSizeStr
    }
}
