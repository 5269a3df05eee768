/*
 * Wraps a WindowManager behind a weak reference and forwards each call to it while it can still be
 * reached. Once the manager is collected, the calls do nothing and getDefaultDisplay returns null.
 * The wrapper therefore does not keep the manager alive. Added views have their layout parameters
 * adjusted before they are handed on.
 */
package com.belvatia.activity.widget

import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import java.lang.ref.WeakReference

class HackyWindowManager(windowManager: WindowManager) : WindowManager {

    private val windowManagerRef: WeakReference<WindowManager>

    init {
        windowManagerRef = WeakReference(windowManager)
    }

    private val windowManager: WindowManager?
        get() = this.windowManagerRef.get()

    override fun getDefaultDisplay(): Display? =
        if (windowManager === null) null else windowManager!!.getDefaultDisplay()

    override fun removeViewImmediate(view: View) {
        if (windowManager !== null)
            windowManager!!.removeViewImmediate(view)
    }

    override fun addView(view: View, params: ViewGroup.LayoutParams) {
        if (windowManager !== null) {
            // Changes the caller's own params object: it adds FLAG_LAYOUT_IN_SCREEN to the
            // existing flags and replaces softInputMode with SOFT_INPUT_STATE_UNCHANGED. Other
            // LayoutParams types pass through unchanged.
            if (params is WindowManager.LayoutParams) {
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
            }

            windowManager!!.addView(view, params)
        }
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        if (windowManager !== null)
            windowManager!!.updateViewLayout(view, params)
    }

    override fun removeView(view: View) {
        if (windowManager !== null)
            windowManager!!.removeView(view)
    }

    // Members the newer platform's WindowManager declares abstract: handed on while the manager lives.
    override fun requestAppKeyboardShortcuts(receiver: WindowManager.KeyboardShortcutsReceiver?, deviceId: Int) {
        windowManager?.requestAppKeyboardShortcuts(receiver, deviceId)
    }

    override fun getCurrentImeTouchRegion(): android.graphics.Region? = windowManager?.currentImeTouchRegion
}
