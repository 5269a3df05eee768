/*
 * Callback told when keyboard visibility, as KeyboardUtils measures it, changes.
 */
package com.belvatia.activity.widget.keyboard;

public interface OnKeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
