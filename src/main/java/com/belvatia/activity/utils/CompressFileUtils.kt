package com.belvatia.activity.utils

import com.belvatia.utils.CompressFileUtil
import java.io.IOException

/** Unpacks a downloaded word book (the older word screen's form of CompressFileUtil). */
object CompressFileUtils {

    /** True when the zip is unpacked into dir; false without a path or when reading/writing fails. */
    fun unZipFiles(zipPath: String?, dir: String?): Boolean {
        if (zipPath == null || dir == null) return false
        return try {
            CompressFileUtil.unZipFiles(zipPath, dir)
            true
        } catch (e: IOException) {
            false
        }
    }
}
