/*
 * Lets a question fragment tell its host activity whether the answer was right.
 */
package com.belvatia.ui.activity.backword.fragment;

public interface CallbackInterface {
    void resultCallback(boolean right);
}
