/*
 * Runtime permission helpers built on AndPermission, one for a fragment and one for an activity.
 * Each calls onGranted at once when the permissions are already held. Otherwise it starts a
 * request that routes the result to the given callbacks. The activity version also sets the phone
 * identity profile in analytics whenever READ_PHONE_STATE is in a granted set. The extension forms
 * forward to these two under the Java name requestPermissionsOn.
 */
package com.belvatia.activity.extensions

import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.yanzhenjie.permission.AndPermission

/**
 * When AndPermission.hasPermissions returns true, onGranted runs at once and no request is started; both callbacks may be
 * null.
 */
fun requestPermissions(fragment: Fragment, permissions: Array<String>, onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
    if (AndPermission.hasPermissions(fragment, permissions)) {
        onGranted?.invoke()
    } else {
        val request = AndPermission.with(fragment)
            .runtime()
            .permission(permissions)
        request.onGranted {
            onGranted?.invoke()
        }
        request.onDenied {
            onDenied?.invoke()
        }
        // Both callbacks are registered before start(), so the request's result reaches them.
        request.start()
    }
}

fun requestPermissions(
    activity: Activity,
    permissions: Array<String>,
    onGranted: (() -> Unit)? = null,
    onDenied: (() -> Unit)? = null
) {
    if (AndPermission.hasPermissions(activity, permissions)) {
        // The same check is repeated inside the granted callback, so the profile is set whether
        // the permission was already held or has just been granted.
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            SensorsAnalyticsHelper.setImeiProfile()
        }
        onGranted?.invoke()
    } else {
        val request = AndPermission.with(activity)
            .runtime()
            .permission(permissions)
        request.onGranted {
            if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                SensorsAnalyticsHelper.setImeiProfile()
            }
            onGranted?.invoke()
        }
        request.onDenied {
            onDenied?.invoke()
        }
        request.start()
    }
}

/** The same request, called on the activity that asks. */
@JvmName("requestPermissionsOn")
fun Activity.requestPermissions(permissions: Array<String>, onGranted: (() -> Unit)? = null, onDenied: (() -> Unit)? = null) =
    requestPermissions(this, permissions, onGranted, onDenied)

/** The same request, called on the fragment that asks. */
@JvmName("requestPermissionsOn")
fun Fragment.requestPermissions(permissions: Array<String>, onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) =
    requestPermissions(this, permissions, onGranted, onDenied)
