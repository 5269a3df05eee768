package pdf.reader.core.manager.listener;

import com.velvalix.frame.pepbook.bean.PepBook;

/**
 * Follows a book being opened by DataManager.
 */
public interface PdfLoadListener {
    void onLoadProgress(float progress);

    void onBookLoading(PepBook book);

    void onBookOpened(PepBook book);

    void onBookOpenFailed(PepBook book, String message);
}
