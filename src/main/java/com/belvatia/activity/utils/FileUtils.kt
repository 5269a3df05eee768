/*
 * Static file helpers for an Android app: resolving storage directories, reading asset text,
 * copying a stream into a file, and checking, creating and deleting paths. Directory lookups use
 * external storage only when it is mounted and the write-storage permission is granted, and
 * otherwise fall back to the app's internal cache or files directory. writeFile calls
 * getFolderName and makeDirs to prepare the target's parent before opening the file. The two
 * deleteFile overloads call each other to walk a directory tree. The object holds no mutable
 * state.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

object FileUtils {

    private const val FILE_EXTENSION_SEPARATOR = "."
    /**
     * Permission name passed to checkCallingOrSelfPermission; external directories are chosen only
     * when it is granted.
     */
    private val EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE"

    /**
     * Returns the image folder path with a trailing slash and creates the folder when it is
     * absent; for example, with storage root /storage/emulated/0 the result is
     * /storage/emulated/0/BelvaTia/image/. The mkdirs result is not checked, so the path is
     * returned whether or not the folder was created.
     */
    fun getAppPath(): String {
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        val destDir: File?
        if (sdCardExist) {
            val sdDir = Environment.getExternalStorageDirectory()// 获取根目录
            destDir = File(sdDir.toString() + "/BelvaTia/image")
            if (!destDir.exists()) {
                destDir.mkdirs()
            }
        } else {
            // File("") renders as an empty string, so this branch resolves to "/BelvaTia/image"
            // from the filesystem root.
            val sdDir = File("")
            destDir = File(sdDir.toString() + "/BelvaTia/image")
            if (!destDir.exists()) {
                destDir.mkdirs()
            }
        }
        return destDir!!.toString() + "/"
    }

    /**
     * Reads a whole asset as text with no line separators, because readLine strips line
     * terminators, so "a\nb" yields "ab"; any exception, including a missing asset, is printed and
     * the method returns null.
     */
    fun getFromAssets(context: Context, fileName: String): String? {
        return try {
            val inputReader = InputStreamReader(context.resources.assets.open(fileName))
            val bufReader = BufferedReader(inputReader)
            var s = ""
            // use closes the reader, and with it the asset stream, even when a read throws.
            bufReader.use {
                var line: String? = bufReader.readLine()
                while (line != null) {
                    s += line
                    line = bufReader.readLine()
                }
            }
            s
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Checks if the file is an image.
     */
    fun isImage(path: String): Boolean {
        // Only the extension is tested, without regard to case, and only for a file that exists
        // and is readable; "a.JPG" passes, while "a.jpeg" or "a.gif" return false.
        val result: Boolean
        val file = File(path)

        if (file.exists() && file.canRead()) {
            result = if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png")) {
                true
            } else {
                false
            }
        } else {
            result = false
        }
        return result
    }


    /**
     * Returns referential file catalog
     *
     * @param context
     * Application context
     * @param preferExternal
     * Whether prefer external catalog lists, wouldn't choose internal catalog, and if external catalog is failed, then
     * return internal catalog.
     * @return Cache catalog
     */
    fun getCacheDirectory(context: Context, preferExternal: Boolean): File {
        // Candidates are tried in order: the external cache, then context.cacheDir, then a path
        // built under filesDir; each later step runs only while the value is still null.
        var appCacheDir: File? = null
        var externalStorageState: String
        // A NullPointerException or IncompatibleClassChangeError from reading the storage state
        // becomes an empty state, which fails the MEDIA_MOUNTED check and sends the lookup to
        // internal storage.
        try {
            externalStorageState = Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            externalStorageState = ""
        } catch (e: IncompatibleClassChangeError) {
            externalStorageState = ""
        }

        if (preferExternal && Environment.MEDIA_MOUNTED == externalStorageState && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context)
        }
        if (appCacheDir == null) {
            appCacheDir = context.cacheDir
        }
        if (appCacheDir == null) {
            // For example, filesDir /data/user/0/com.x/files with package com.x gives
            // /data/user/0/com.x/files/com.x/cache/; this File is returned without being created
            // on disk.
            val cacheDirPath = context.filesDir.path + File.separator + context.packageName + "/cache/"
            appCacheDir = File(cacheDirPath)
        }
        return appCacheDir
    }

    /**
     * Returns file folder
     */
    fun getFileDirectory(context: Context, preferExternal: Boolean): File? {
        // Uses the same external-then-internal selection as getCacheDirectory, but with the
        // "files" subfolder and with context.filesDir as the only fallback.
        var appFileDir: File? = null
        var externalStorageState: String
        try {
            externalStorageState = Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            externalStorageState = ""
        } catch (e: IncompatibleClassChangeError) {
            externalStorageState = ""
        }
        if (preferExternal && Environment.MEDIA_MOUNTED == externalStorageState && hasExternalStoragePermission(context)) {
            appFileDir = getExternalFileDir(context)
        }
        if (appFileDir == null) {
            appFileDir = context.filesDir
        }
        return appFileDir
    }

    private fun hasExternalStoragePermission(context: Context): Boolean {
        val perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION)
        return perm == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds <external root>/Android/data/<packageName>/<type>. When the folder must be created
     * and mkdirs fails, the result is null so callers fall back to internal storage. When creation
     * succeeds, an empty .nomedia marker is added, which tells media scanners to skip the folder.
     * A folder that already exists is returned as it is.
     */
    private fun getExternalDir(context: Context, type: String): File? {
        val dataDir = File(File(Environment.getExternalStorageDirectory(), "Android"), "data")
        var appCacheDir: File? = File(File(dataDir, context.packageName), type)
        if (!appCacheDir!!.exists()) {
            if (!appCacheDir.mkdirs()) {
                appCacheDir = null
            } else {
                try {
                    // A failure to create the marker is only logged, and the directory is still
                    // returned.
                    File(appCacheDir, ".nomedia").createNewFile()
                } catch (e: IOException) {
                    XXBLog.e("getExternalDir: " + Log.getStackTraceString(e))
                }
            }
        }
        return appCacheDir
    }

    private fun getExternalCacheDir(context: Context): File? {
        return getExternalDir(context, "cache")
    }

    private fun getExternalFileDir(context: Context): File? {
        return getExternalDir(context, "files")
    }

    @JvmOverloads
    fun writeFile(file: File, stream: InputStream, append: Boolean = false): Boolean {
        var outputStream: OutputStream? = null
        var result = false

        try {
            val absolutePath = file.getAbsolutePath()
            // create the parent folder, not a folder at the file's own path
            makeDirs(getFolderName(absolutePath) ?: "")
            outputStream = FileOutputStream(file, append)
            var data = ByteArray(1024)
            var length = stream.read(data)
            while (length != -1) {
                outputStream.write(data, 0, length)
                length = stream.read(data)
            }
            outputStream.flush()
            result = true
        } catch (e: FileNotFoundException) {
            XXBLog.e("FileNotFoundException occurred")
        } catch (e: IOException) {
            XXBLog.e("IOException occurred.")
        } catch (e: Exception) {
            XXBLog.e("Exception occurred.")
        } finally {
            if (outputStream != null) {
                // Both streams are closed only once the output stream exists; a failure while
                // closing is rethrown as a RuntimeException instead of being reported through the
                // return value.
                try {
                    outputStream.close()
                    stream.close()
                } catch (e: IOException) {
                    throw RuntimeException("IOException occurred. ", e)
                }
            }
        }

        return result
    }

    /**
     * True when the path already names a directory or one mkdir call creates it; an empty path
     * gives false. mkdir creates only the last path element, so the parent must already exist.
     */
    fun makeDirs(filePath: String): Boolean {
        var result = false

        if (!TextUtils.isEmpty(filePath)) {
            val folder = File(filePath)
            result = folder.exists() && folder.isDirectory
            if (!result) {
                result = folder.mkdir()
            }
        }
        return result
    }

    /**
     * Returns everything before the last separator: "/data/x/a.txt" gives "/data/x", "a.txt" gives
     * "", and an empty input is returned unchanged.
     */
    fun getFolderName(filePath: String): String? {
        if (!TextUtils.isEmpty(filePath)) {
            val filePos = filePath.lastIndexOf(File.separator)
            return if (filePos == -1) "" else filePath.substring(0, filePos)
        }
        return filePath
    }

    /**
     * An empty path counts as already deleted and returns true; otherwise the File overload
     * decides the result.
     */
    fun deleteFile(path: String): Boolean {
        var result = false
        if (TextUtils.isEmpty(path)) {
            result = true
        } else {
            var file: File? = File(path)
            result = deleteFile(file)
        }
        return result
    }

    /**
     * Removes a file or a whole directory tree; a null or missing target returns true. Children
     * are deleted first, each subdirectory through the String overload, which calls back here.
     * Only the final delete of the top directory sets the result, so a child left in place makes
     * that delete fail.
     */
    fun deleteFile(file: File?): Boolean {
        var result = false
        if (file != null && file.exists()) {
            if (file.isFile) {
                result = file.delete()
            } else if (file.isDirectory) {
                val subs = file.listFiles()
                // listFiles returns null when the directory cannot be listed, and that case
                // returns true without deleting anything.
                if (subs == null) {
                    result = true
                } else {
                    val subsFile = file.listFiles()
                    for (sub in subsFile) {
                        if (sub.isFile) {
                            sub.delete()
                        } else if (sub.isDirectory) {
                            deleteFile(sub.absolutePath)
                        }
                    }
                    result = file.delete()
                }
            }
        } else {
            result = true
        }
        return result
    }

    /**
     * An empty path gives false; otherwise the result is true only for an existing regular file,
     * so a directory path gives false.
     */
    fun isFileExist(filePath: String): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        } else {
            val file = File(filePath)
            return isFileExist(file)
        }
    }

    fun isFileExist(file: File?): Boolean {
        return file != null && file.exists() && file.isFile
    }

    /**
     * True only when the path exists and is a directory; an empty string gives false.
     */
    fun isFolderExist(directoryPath: String): Boolean {
        var result = false
        if (!TextUtils.isEmpty(directoryPath)) {
            val dire = File(directoryPath)
            result = dire.exists() && dire.isDirectory
        }
        return result
    }

    /**
     * Null gives false; otherwise the absolute path is checked through the String overload.
     */
    fun isFolderExist(folder: File?): Boolean {
        return folder != null && isFolderExist(folder.absolutePath)
    }

}
