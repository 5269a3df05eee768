/*
 * A question item that exposes its view and can play, reset and release.
 */
package com.belvatia.activity.widget.question;

import android.view.View;

public interface QuestionItem {
    void startPlayback();

    void release();

    void reset();

    View getView();
}
