/*
 * Shows, for six runtime permissions, whether the app currently holds each one, and opens the
 * system app-details screen when any status label is tapped. onCreate finds the six labels and
 * keeps them. onResume checks every permission again and writes the granted text into the label at
 * the same index, so coming back from system settings refreshes the page. Only granted entries are
 * ever written.
 */
package com.belvatia.activity.ui.setting.privacy

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity

class PrivacySettingActivity : BaseActivity() {

    /**
     * Null until onCreate runs; element i shows the state of permissions[i].
     */
    private var permissionViews: Array<TextView>? = null

    // Same order as the status views built in onCreate
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * The URI names this package, so the user lands on its details page, where permissions can be
     * granted or revoked.
     */
    private fun openAppSettings() {
        val uri = Uri.parse("package:com.belvatia.activity")
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = uri
        startActivity(intent)
    }

    override fun provideLayout(): Int = R.layout.activity_setting_privacy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("隐私设置页")
        setToolbarTitle("隐私设置")
        // The order must match permissions: index 1 is the camera label and CAMERA, and index 5 is
        // the location label and ACCESS_FINE_LOCATION.
        val permissiontext = arrayOf(findViewById<TextView>(R.id.memory_open),
            findViewById<TextView>(R.id.camera_open),
            findViewById<TextView>(R.id.album_open),
            findViewById<TextView>(R.id.microphone_open),
            findViewById<TextView>(R.id.phone_open),
            findViewById<TextView>(R.id.location_open)
            )
        // map is used only for its side effect; the list it returns is thrown away.
        permissiontext.map {
            it.setOnClickListener{ openAppSettings() }
        }
        permissionViews = permissiontext
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the page, including after openAppSettings, so changes made in
        // system settings show up here.
        permissionViews?.apply { refreshPermissionStates(this) }
    }

    private fun refreshPermissionStates(permissionViews: Array<TextView>) {
        permissions.apply {
            for (i in this.indices) {
                // Returns PERMISSION_GRANTED or PERMISSION_DENIED for the permission at the same
                // index as the label.
                val hasPermission = ContextCompat.checkSelfPermission(
                    this@PrivacySettingActivity,
                    this[i]
                )
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    permissionViews[i].text = "已开启"
                }
            }
        }

    }


}
