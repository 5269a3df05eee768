/*
 * Callback that hands a Bitmap to the dictation work activity with a state code and a color
 * character.
 */
package com.belvatia.ui.activity.dictation.DictationInterface;

import android.graphics.Bitmap;

public interface DictationWorkActivityInterface {
    void setBitmap(Bitmap bitmap, int state, char currentChosenColor);
}
