package com.belvatia.activity.eye

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import com.belvatia.activity.AppLike
import com.belvatia.activity.config.MmkvPreferences

/**
 * Eye protection: a see-through overlay over the whole screen, tinted by the colour temperature,
 * intensity and dim of a ColorProfile. The settings screen moves the values (set*Progress), keeps
 * them (save*), and opens or closes the overlay.
 */
class EyeProtectionHelper private constructor() {

    private val profile = ColorProfile(MmkvPreferences.eyeProtectionColor,
            MmkvPreferences.eyeProtectionIntensity, MmkvPreferences.eyeProtectionDim)

    private var overlay: View? = null

    fun canDrawOverLays(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppLike.instance)

    fun hasUsagePermission(): Boolean {
        val appOps = AppLike.instance.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppLike.instance.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Shows the overlay (once) when the app may draw over other apps. */
    fun open(context: Context) {
        if (overlay != null || !canDrawOverLays()) return
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val view = View(context.applicationContext)
        view.setBackgroundColor(profile.toArgb())
        try {
            windowManager.addView(view, OverlayLayoutHelper(context, windowManager).createLayoutParams())
            overlay = view
        } catch (e: RuntimeException) {
            // the window was refused (no overlay permission)
        }
    }

    fun close(context: Context) {
        val view = overlay ?: return
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            windowManager.removeView(view)
        } catch (e: RuntimeException) {
        }
        overlay = null
    }

    fun applyEyeProtection(context: Context) {
        open(context)
        overlay?.setBackgroundColor(profile.toArgb())
    }

    fun setColorProgress(progress: Int) {
        profile.color = progress
        overlay?.setBackgroundColor(profile.toArgb())
    }

    fun setIntensityProgress(progress: Int) {
        profile.intensity = progress
        overlay?.setBackgroundColor(profile.toArgb())
    }

    fun setDimProgress(progress: Int) {
        profile.dim = progress
        overlay?.setBackgroundColor(profile.toArgb())
    }

    fun saveColor() {
        MmkvPreferences.eyeProtectionColor = profile.color
    }

    fun saveIntensity() {
        MmkvPreferences.eyeProtectionIntensity = profile.intensity
    }

    fun saveDim() {
        MmkvPreferences.eyeProtectionDim = profile.dim
    }

    /** Keeps the current values, as the app leaves. */
    fun save(context: Context) {
        saveColor()
        saveIntensity()
        saveDim()
    }

    companion object {
        @get:JvmName("singleton")
        val instance: EyeProtectionHelper by lazy { EyeProtectionHelper() }

        @JvmStatic
        fun getInstance(): EyeProtectionHelper = instance
    }
}
