package com.velvalix.frame.diandu.listener;

/**
 * Actions of the reader's settings popup.
 */
public interface SettingActionListener {
    void onHelpClicked();

    void onFeedbackClicked();

    void onDismissed();
}
