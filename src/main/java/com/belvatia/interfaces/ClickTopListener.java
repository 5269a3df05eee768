/*
 * Callback with a single no-argument method, onClickTop.
 */
package com.belvatia.interfaces;

public interface ClickTopListener {
    void onClickTop();
}
