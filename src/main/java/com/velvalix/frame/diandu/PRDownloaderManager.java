package com.velvalix.frame.diandu;

import android.content.Context;

import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.utils.CatalogJsonUtils;

import java.io.File;

/**
 * Knows which books are downloaded into the book folder.
 */
public class PRDownloaderManager {
    private static final PRDownloaderManager instance = new PRDownloaderManager();

    public static PRDownloaderManager getInstance() {
        return instance;
    }

    /** Makes the folder that downloaded books go to. */
    public void init(Context context) {
        new File(CatalogJsonUtils.getBasePath()).mkdirs();
    }

    public boolean isDownloaded(BookList.TextbooksBean book) {
        return book != null && CatalogJsonUtils.isPdfDownloaded(book);
    }
}
