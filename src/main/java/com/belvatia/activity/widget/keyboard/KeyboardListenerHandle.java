/*
 * Handle returned when a keyboard listener is registered, used to detach it.
 */
package com.belvatia.activity.widget.keyboard;

public interface KeyboardListenerHandle {

    /**
     * Unregisters listener.
     */
    void unregister();

}
