package com.velvalix.frame.diandu.utils;

import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where a book's files live: each book in <bookDir>/pub_cloud/<book id>/ (its page images, its
 * catalog.json and its PDF), a PDF being read before download in <cacheDir>/.
 */
public class CatalogJsonUtils {

    public static String getRootPath() {
        return AppConfig.bookDir;
    }

    public static String getBasePath() {
        return AppConfig.bookDir + "/pub_cloud/";
    }

    public static String getBookFolder(String bookId) {
        return "/pub_cloud/" + bookId;
    }

    public static boolean deleteBook(String bookId) {
        File dir = new File(getRootPath() + getBookFolder(bookId));
        return dir.exists() && PRFileUtil.deleteDir(dir);
    }

    /** The catalog saved with a downloaded book, or "" when there is none. */
    public static String toCatalogJson(String bookId) {
        File file = new File(getRootPath() + getBookFolder(bookId), "catalog.json");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static String getDownloadedPdfPath(BookList.TextbooksBean book) {
        return getRootPath() + getBookFolder(book.book_id) + "/" + book.book_id + ".pdf";
    }

    public static boolean isPdfDownloaded(BookList.TextbooksBean book) {
        return new File(getDownloadedPdfPath(book)).isFile();
    }

    public static String getCachePdfPath(BookList.TextbooksBean book) {
        return AppConfig.cacheDir + "/" + book.book_id + "_" + book.modify_time + ".pdf";
    }

    /** A cached copy counts only for the book's current version (modify_time is in its name). */
    public static boolean isPdfCached(BookList.TextbooksBean book) {
        return new File(getCachePdfPath(book)).isFile();
    }

    /** The PDF's path on the textbook server. */
    public static String getPdfRemotePath(BookList.TextbooksBean book) {
        return "pub_cloud/" + book.book_id + "/" + book.book_id + ".pdf";
    }
}
