/*
 * Resolves storage paths for word books under the app's external files directory, creating the
 * shared "recite_word/book" folder when it is missing; the zip, folder and mp3 paths for a book
 * all hang off it by bookId.
 */
package com.belvatia.activity.utils

import android.content.Context
import java.io.File

object ReciteWordUtils {

    val DIR_WORD_HOME = "recite_word"
    val DIR_WORD_BOOK = "$DIR_WORD_HOME/book"
    val DIR_WORD_WRONG = "$DIR_WORD_HOME/wrong"

    fun getReciteWordRootPath(context: Context): String {
        val dir = context.getExternalFilesDir(DIR_WORD_BOOK)
        if (dir != null) {
            if (!FileUtils.isFolderExist(dir)) {
                FileUtils.makeDirs(dir.absolutePath)
            }
        }
        return dir!!.absolutePath
    }

    fun getReciteWordBookZipPath(context: Context, bookId: Long): String {
        val dir = context.getExternalFilesDir(DIR_WORD_BOOK)
        if (dir != null) {
            if (!FileUtils.isFolderExist(dir)) {
                FileUtils.makeDirs(dir.absolutePath)
            }
        }
        // For bookId 42 this yields ".../recite_word/book/42.zip"; an empty string comes back when
        // external storage gives no directory.
        return if (dir != null) dir.absolutePath + File.separator + bookId + ".zip" else ""
    }

    fun getReciteWordBookDir(context: Context, bookId: Long): String {
        val dir = context.getExternalFilesDir(DIR_WORD_BOOK)
        if (dir != null) {
            if (!FileUtils.isFolderExist(dir)) {
                FileUtils.makeDirs(dir.absolutePath)
            }
        }
        // Only the shared book folder is created, not this per-book folder; the trailing separator
        // lets getLocalMp3Path append a relative file path directly.
        return if (dir != null) dir.absolutePath + File.separator + bookId + File.separator else ""
    }

    fun getLocalMp3Path(context: Context, bookId: Long, filePath: String): String {
        val folder = getReciteWordBookDir(context, bookId)
        return folder + filePath
    }

}
