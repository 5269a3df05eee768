/*
 * The main screen, started with a bare intent as on a first launch, asks where the user is, and
 * the province in that answer is stored. The test checks it both under the gpsLocation key of the
 * app's shared preferences and in the static GPUtils.location.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old main screen's first launch locates the user: the province of the location answer is kept. */
@RunWith(RobolectricTestRunner.class)
public class OldMainFirstLaunchTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void firstLaunchKeepsTheProvinceOfTheLocationAnswer() throws Exception {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    screens.start(MainActivity.class, new Intent());
    // The location answer arrives only after start returns, so the asserts wait for the key to
    // appear before reading it.
    Await.until(() -> prefs.contains("gpsLocation"));
    assertEquals("北京", prefs.getString("gpsLocation", null));
    assertEquals("北京", GPUtils.location);
  }
}
