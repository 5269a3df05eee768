/*
 * Opens settings with sound on and taps the sound row. The silence must be saved as isSilent in
 * the app's shared preferences, and the row must now offer to turn sound back on.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old settings: the sound row turns the app's sounds off, keeps that, and offers to turn them on again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void soundRowSilencesTheApp() throws Exception {
    // The test starts from sound on, the state that the tap on the row is expected to turn off.
    GPUtils.isSilent = false;
    Activity settings = screens.start(SettingsActivity.class, new Intent());
    Await.tap(settings, "rl_settings_data_voice");
    assertTrue(settings.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("isSilent", false));
    assertEquals("点击以开启声音", ((TextView) settings.findViewById(R.id.tv_settings_data_voice_show)).getText().toString());
  }
}
