package com.velvalix.frame.diandu.activity;

import android.view.View;

/**
 * Retry after the book failed to open; it reruns loadDocument with the same path.
 */
class ReopenRetryListener implements View.OnClickListener {
    final OpenFailRunnable runnable;

    ReopenRetryListener(OpenFailRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.listener.activity.loadDocument(runnable.listener.documentPath);
    }
}
