/*
 * Grants only the camera permission to the application before building the screen. Its camera row
 * must then show the granted text, while the location row, never granted, shows the go-to-settings
 * text. Clicking that row must start the system's app details settings.
 */
package com.belvatia.activity.ui.setting.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.widget.TextView;
import com.belvatia.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Privacy settings: each permission row says whether it is granted; a row leads to the app's system settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {
  @Test
  public void grantedPermissionsShowOpenAndARowOpensTheSystemSettings() {
    // The grant is made before setup, since the rows are checked right after setup with no refresh
    // in between.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    ActivityController<PrivacySettingActivity> c = Robolectric.buildActivity(PrivacySettingActivity.class).setup();
    PrivacySettingActivity a = c.get();
    assertEquals("已开启", ((TextView) a.findViewById(R.id.camera_open)).getText().toString());
    assertEquals("去设置", ((TextView) a.findViewById(R.id.location_open)).getText().toString());
    a.findViewById(R.id.location_open).performClick();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    // The controller is kept so the activity can be taken through pause, stop and destroy at the
    // end.
    c.pause().stop().destroy();
  }
}
