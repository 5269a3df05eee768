/*
 * Adds two layout settings to any WindowManager.LayoutParams passed to addView and otherwise
 * forwards calls unchanged. Each call reads the weak reference through the windowManager getter,
 * so a collected manager turns calls into no-ops and getters into null.
 */
package com.belvatia.activity.widget

import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Holds the real WindowManager weakly and forwards calls only while it is still reachable.
 */
class WindowManagerWrapper(windowManager: WindowManager) : WindowManager {

    private val windowManagerRef = WeakReference<WindowManager>(windowManager)

    override fun addView(view: View, params: ViewGroup.LayoutParams) {
        // Read once into a local so the manager can't be collected between the check and the call.
        val manager = windowManager ?: return
        if (params is WindowManager.LayoutParams) {
            // FLAG_LAYOUT_IN_SCREEN is ORed in so existing flags are kept, while softInputMode is
            // overwritten, replacing whatever the caller set.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        }
        manager.addView(view, params)
    }

    override fun getDefaultDisplay(): Display? {
        return windowManager?.defaultDisplay
    }

    override fun removeView(view: View) {
        windowManager?.removeView(view)
    }

    override fun removeViewImmediate(view: View) {
        windowManager?.removeViewImmediate(view)
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        windowManager?.updateViewLayout(view, params)
    }


    private val windowManager: WindowManager?
        get() {
            return windowManagerRef.get()
        }

    // Members the newer platform's WindowManager declares abstract: handed on while the manager lives.
    override fun requestAppKeyboardShortcuts(receiver: WindowManager.KeyboardShortcutsReceiver?, deviceId: Int) {
        windowManager?.requestAppKeyboardShortcuts(receiver, deviceId)
    }

    override fun getCurrentImeTouchRegion(): android.graphics.Region? = windowManager?.currentImeTouchRegion
}
