/*
 * Builds paths for downloaded word books under the app's external files directory. They sit in the
 * backword folder with one subfolder per book id; for example, book 12 with a.mp3 gives
 * backword/12/a.mp3 under that directory.
 */
package com.belvatia.ui.activity.backword.utils;

import android.content.Context;

import com.belvatia.utils.FileUtils;

import java.io.File;

public class BackWordUtils {

    public static final String DIR_BACK_WORD = "backword";

    /**
     * 判断词书是否已下载
     */
    public static boolean isBookDownload(Context context, int bookId) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBookPath(context));
        builder.append("/");
        builder.append(bookId);
        return FileUtils.isFolderExist(builder.toString());
    }

    /**
     * 获取词书存在目录
     */
    public static String getBookPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then an empty
        // base is returned.
        File file = context.getExternalFilesDir(DIR_BACK_WORD);
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * 根据id获取词书存在目录
     */
    public static String getBookDownloadPath(Context context, int id) {
        return getBookPath(context) + File.separator + id;
    }

    public static String getWordMp3Path(Context context, int bookId, String mp3FileName) {
        String bookPath = getBookDownloadPath(context, bookId);
        return bookPath + File.separator + mp3FileName;
    }
}
