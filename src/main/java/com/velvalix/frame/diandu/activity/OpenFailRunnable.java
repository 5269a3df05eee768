/*
 * Runs on the UI thread after a failed open, sets the activity's loadState to 2 and shows a retry
 * message.
 */
package com.velvalix.frame.diandu.activity;

class OpenFailRunnable implements Runnable {
    final   PdfOpenListener listener;

    OpenFailRunnable(PdfOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loadState = 2;
        listener.activity.loadingView.showMessageWithRetry("在线加载失败", new ReopenRetryListener(this));
    }
}
