/*
 * Taps the eye protection switch and checks the stored flag and the overlay window each time. With
 * no permissions, the first tap must end in the permission dialog with the flag still off. The
 * permissions are then granted through Robolectric's shadows, and overlay() finds the overlay
 * among the window manager's views.
 */
package com.belvatia.activity.ui.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import com.belvatia.activity.R;
import com.belvatia.activity.config.MmkvPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Eye protection turns on only with the overlay and usage permissions (without them it asks for them and stays off); on, a tinted overlay covers the screen, which the colour bar retints, and off removes it. */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectionActivityTest {
  @Test
  public void turnsOnWithThePermissions() {
    // Starts from off so that the first tap is an attempt to turn on.
    MmkvPreferences.INSTANCE.setEyeProtectionEnable(false);
    EyeProtectionActivity a = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
    a.findViewById(R.id.eyeProtection).performClick();
    // Runs the posted work so the dialog exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("开启护眼模式需要开启悬浮窗权限", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
    assertFalse(MmkvPreferences.INSTANCE.getEyeProtectionEnable());

    ShadowSettings.setCanDrawOverlays(true);
    AppOpsManager ops = (AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE);
    // Grants usage stats access for this app's uid and package; the overlay permission and this
    // one are both needed to turn on.
    shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
    a.findViewById(R.id.eyeProtection).performClick();
    assertTrue(MmkvPreferences.INSTANCE.getEyeProtectionEnable());
    View overlay = overlay(a);
    // The tint is read before and after moving the colour bar to 90; only a change is checked, not
    // a particular colour.
    int tint = ((ColorDrawable) overlay.getBackground()).getColor();
    ((SeekBar) a.findViewById(R.id.temperatureBar)).setProgress(90);
    assertTrue(tint != ((ColorDrawable) overlay.getBackground()).getColor());

    a.findViewById(R.id.eyeProtection).performClick();
    assertFalse(MmkvPreferences.INSTANCE.getEyeProtectionEnable());
    assertEquals(null, overlay(a));
  }

  /**
   * Returns the first application overlay view held by the application context's window manager,
   * or null when there is none. The final check expects null after turning off.
   */
  static View overlay(EyeProtectionActivity a) {
    ShadowWindowManagerImpl wm = Shadow.extract(a.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
    return wm.getViews().stream().filter(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
        && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        .findFirst().orElse(null);
  }
}
