/*
 * Builds storage paths for dictation books and for saved images of wrongly written words, all
 * below the app's external files directory, and saves, loads and deletes those images. Book zips
 * and unpacked book folders sit under the book directory, named by book id. Each wrong-word image
 * sits in a folder for its book and is named by the word id, with no extension.
 * Context.getExternalFilesDir returns null when external storage is unavailable;
 * getDictationBookZipPath and getDictationBookDir then return an empty string, and saveWrongBitmap
 * returns false.
 */
package com.belvatia.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class DictationUtils {
    public static final String DIR_DICTATION_HOME = "dictation";
    public static final String DIR_DICTATION_BOOK = DIR_DICTATION_HOME + "/" + "book";
    public static final String DIR_DICTATION_WRONG = DIR_DICTATION_HOME + "/" + "wrong";
    public static final String[] UN_RECOGNIZED_WORDS = new String[]{"\u554a","\u963f","\u57c3","\u6328","\u54ce","\u5509","\u54c0","\u764c","\u77ee","\u827e","\u9698","\u978d","\u6c28","\u5b89","\u4ffa","\u6309","\u6697","\u5cb8","\u6848","\u6602","\u76ce","\u51f9","\u6556","\u71ac","\u7ff1","\u50b2","\u61ca","\u6fb3","\u82ad","\u634c","\u6252","\u53ed","\u5427","\u7b06","\u516b","\u75a4","\u5df4","\u62d4","\u8dcb","\u9776","\u628a","\u8019","\u9738","\u7238","\u767d","\u67cf","\u767e","\u4f70","\u62dc","\u6591","\u73ed","\u642c","\u6273","\u822c","\u677f","\u7248","\u626e","\u62cc","\u4f34","\u74e3","\u534a","\u90a6","\u6886","\u699c","\u8180","\u68d2","\u78c5","\u868c","\u508d","\u82de","\u80de","\u5305","\u8912","\u8584","\u96f9","\u4fdd","\u5821","\u62b1","\u66b4","\u8c79","\u7206","\u676f","\u7891","\u60b2","\u5351","\u5317","\u80cc","\u500d","\u7119","\u88ab","\u5954","\u82ef","\u672c","\u7b28","\u77ad","\u53e3"};

    public static String getDictationBookZipPath(Context context, long bookId) {
        File homeFolder = context.getExternalFilesDir(DIR_DICTATION_BOOK);
        // Creates the shared book folder if it is missing; the folder for a single book is not
        // created here.
        if(homeFolder != null && !FileUtils.INSTANCE.isFolderExist(homeFolder)) {
            FileUtils.INSTANCE.makeDirs(homeFolder.getAbsolutePath());
        }
        // For example, bookId 12 gives the book directory followed by 12.zip.
        return homeFolder != null ? homeFolder.getAbsolutePath() + File.separator + bookId + ".zip" : "";
    }

    public static String getDictationBookDir(Context context, long bookId) {
        File homeFolder = context.getExternalFilesDir(DIR_DICTATION_BOOK);
        if(homeFolder != null && !FileUtils.INSTANCE.isFolderExist(homeFolder)) {
            FileUtils.INSTANCE.makeDirs(homeFolder.getAbsolutePath());
        }
        // The trailing separator lets callers append a file name directly.
        return homeFolder != null ? homeFolder.getAbsolutePath() + File.separator + bookId + File.separator : "";
    }

    public static boolean saveWrongBitmap(Context context, Bitmap bitmap, long bookId, long wordId) {
        File wrongFolder = context.getExternalFilesDir(DIR_DICTATION_WRONG + File.separator + bookId);
        if(wrongFolder != null && !FileUtils.INSTANCE.isFolderExist(wrongFolder)) {
            FileUtils.INSTANCE.makeDirs(wrongFolder.getAbsolutePath());
        }
        boolean result = false;
        // Returns false without writing when the bitmap is null or no folder is available.
        if(bitmap != null && wrongFolder != null) {
            String savePath = wrongFolder.getAbsolutePath() + File.separator + wordId + "";
            // Passes 50 as the quality argument to BitmapUtils.
            result = BitmapUtils.saveBitmap2File(bitmap, new File(savePath), 50);
        }
        return result;
    }

    public static boolean deleteWrongBitmap(Context context, long bookId, long wordId) {
        File usingWrongZipStr = context.getExternalFilesDir(DIR_DICTATION_WRONG + File.separator + bookId + File.separator + wordId + "");
        // A word with no stored image counts as already deleted, so the method returns true.
        if(FileUtils.INSTANCE.isFileExist(usingWrongZipStr)) {
            return FileUtils.INSTANCE.deleteFile(usingWrongZipStr);
        }
        return true;
    }

    public static Bitmap getWrongBitmap(Context context, long bookId, long wordId) {
        Bitmap usingWrongBitmap = null;
        File wrongFolder = context.getExternalFilesDir(DIR_DICTATION_WRONG + File.separator + bookId);
        if(FileUtils.INSTANCE.isFolderExist(wrongFolder)) {
            String usingWrongZipStr = wrongFolder.getAbsolutePath() + File.separator + wordId + "";
            if(FileUtils.INSTANCE.isFileExist(usingWrongZipStr)) {
                // Stays null if the folder or the file is missing, or if decoding fails.
                usingWrongBitmap = BitmapFactory.decodeFile(usingWrongZipStr);
            }
        }

        return usingWrongBitmap;
    }

    public static String getLocalMp3Path(Context context, long bookId, String filePath) {
        File wrongHomeFolder = context.getExternalFilesDir(DIR_DICTATION_BOOK);
        // Joins the parts with '/' and checks nothing, so the file may not exist.
        return wrongHomeFolder + "/" + bookId + "/" + filePath;
    }
}
