package com.belvatia.activity.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {

    /**
     * Packs the files at the given paths, each under its own name, into one zip at zipPath. Paths
     * that are not files are left out. False when the zip can't be written.
     */
    fun zipFiles(files: List<String>, zipPath: String): Boolean {
        return try {
            File(zipPath).parentFile?.mkdirs()
            ZipOutputStream(FileOutputStream(zipPath)).use { out ->
                files.map { File(it) }.filter { it.isFile }.forEach { file ->
                    out.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
            true
        } catch (e: IOException) {
            false
        }
    }
}
