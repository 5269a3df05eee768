/*
 * Resolves storage locations and reads bundled assets. Directory getters try external storage
 * first when asked and allowed, fall back to the app's internal files or cache directory
 * otherwise, and create folders as needed. getRootDir and getImagesDir build string paths ending
 * in a slash under an ExampleApp folder, and readAssetFile returns an asset's text or null.
 */
package com.belvatia.activity.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

object StorageUtils {

    private fun hasWritePermission(context: Context): Boolean =
        context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * Creates the folder if missing and returns its path with a trailing slash, so callers can
     * append names directly, as getImagesDir does.
     */
    fun getRootDir(): String {
        val dir: File
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            dir = File("${Environment.getExternalStorageDirectory()}/ExampleApp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
        } else {
            // No SD card mounted
            dir = File("${File("")}/ExampleApp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
        return "$dir/"
    }

    fun getImagesDir(): String {
        val dir = File("${getRootDir()}images/")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return "${getRootDir()}images/"
    }

    fun getFilesDir(context: Context, useExternal: Boolean): File {
        // If querying the storage state throws, external storage is skipped and internal storage
        // is used.
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        } catch (e: IncompatibleClassChangeError) {
            ""
        }

        var appFilesDir: File? = null
        // External storage needs three things at once: the caller asked for it, the medium is
        // mounted, and WRITE_EXTERNAL_STORAGE is granted.
        if (useExternal && Environment.MEDIA_MOUNTED == state && hasWritePermission(context)) {
            appFilesDir = getExternalFilesDir(context)
        }
        if (appFilesDir == null) {
            appFilesDir = context.filesDir
        }
        if (appFilesDir == null) {
            appFilesDir = File("${context.filesDir.path}${context.packageName}/files/")
        }
        return appFilesDir
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; any failure, such as a
     * missing asset, prints the stack trace and yields null.
     */
    fun readAssetFile(context: Context, fileName: String): String? {
        try {
            val inputStreamReader = InputStreamReader(context.resources.assets.open(fileName))
            // use closes the reader, and with it the asset stream, even on the early return.
            BufferedReader(inputStreamReader).use { bufReader ->
                var line: String? = bufReader.readLine()
                var str = ""
                while (line != null) {
                    str = "$str$line"
                    line = bufReader.readLine()
                }
                return str
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun getExternalDir(context: Context, type: String): File? {
        // Builds Android/data/<package>/<type> under the external storage root.
        val basePath = File(File(Environment.getExternalStorageDirectory(), "Android"), "data")
        val result = File(File(basePath, context.packageName), type)
        // A .nomedia file is added only when the folder is newly created; a failed mkdirs yields
        // null, so callers fall back to internal storage.
        if (!result.exists()) {
            if (result.mkdirs()) {
                try {
                    File(result, ".nomedia").createNewFile()
                } catch (e: IOException) {
                    LogUtils.instance.error("getExternalDir: ${Log.getStackTraceString(e)}")
                }
            } else {
                return null
            }
        }
        return result
    }

    private fun getExternalFilesDir(context: Context): File? {
        return getExternalDir(context, "files")
    }

    private fun getExternalCacheDir(context: Context): File? {
        return getExternalDir(context, "cache")
    }

    fun getCacheDir(context: Context, useExternal: Boolean): File {
        val state = try {
            Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            ""
        } catch (e: IncompatibleClassChangeError) {
            ""
        }

        var appCacheDir: File? = null
        if (useExternal && Environment.MEDIA_MOUNTED == state && hasWritePermission(context)) {
            appCacheDir = getExternalCacheDir(context)
        }
        if (appCacheDir == null) {
            appCacheDir = context.cacheDir
        }
        if (appCacheDir == null) {
            appCacheDir = File("${context.filesDir.path}/${context.packageName}/cache/")
        }
        return appCacheDir
    }
}
