/*
 * Forwards reader load callbacks to a ReadBaseActivity and keeps the document path so that failure
 * handling can retry with it. A loading callback sets loadState to 1. A successful open marks the
 * book opened, moves to the activity's current page, loads annotations for page 0, records the
 * page count and shows the toolbar when a book is passed, then hides the loading view. A failure
 * posts OpenFailRunnable to the UI thread.
 */
package com.velvalix.frame.diandu.activity;

import com.velvalix.frame.pepbook.bean.PepBook;

import pdf.reader.core.manager.DataManager;
import pdf.reader.core.manager.listener.PdfLoadListener;
import dev.tools.core.util.log.Logger;

class PdfOpenListener implements PdfLoadListener {
    final   ReadBaseActivity activity;
    final   String documentPath;

    PdfOpenListener(ReadBaseActivity activity1, String documentPath1) {
        this.activity=activity1;
        this.documentPath = documentPath1;
    }

    @Override
    public void onLoadProgress(float v) {
        activity.setLoadProgress(v);
    }

    @Override
    public void onBookOpened(PepBook pepBook) {
        try {
            activity.bookOpened=true;
            Logger.debug("PRViewBaseActivity", "onBookOpened");
            DataManager.getInstance().getReader().gotoPage(activity.currentPage);
            activity.loadPageAnnots(0);
            if (pepBook != null) {
                activity.totalPages = pepBook.getTotalPage();
                activity.setToolbarVisible(true);
            }
            activity.notifyLoadDone();
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideLoading();
        }
    }

    @Override
    public void onBookOpenFailed(PepBook pepBook, String message) {

        activity.runOnUiThread(new OpenFailRunnable(this));
    }

    @Override
    public void onBookLoading(PepBook bookId) {
        activity.loadState = 1;
    }
}
