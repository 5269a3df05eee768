/*
 * Builds the settings activity directly with Robolectric and checks three controls. The voice row
 * toggles the flag kept in MmkvPreferences. The exit row's confirm dialog clears the saved account
 * and sets guest before the login screen starts. The debug row opens the debug page only on the
 * fifth tap. An account is saved and guest turned off beforehand so that logout has state to
 * clear.
 */
package com.belvatia.activity.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.config.MmkvPreferences;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.data.model.Account;
import com.belvatia.activity.ui.debug.DebugActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** The sound-effect row of the settings flips the kept voice flag on each tap. */
  @Test
  public void voiceRowFlipsStoredFlag() {
    SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    // The starting value is read rather than assumed, so the test holds whichever way the stored
    // flag begins; two taps must bring it back.
    boolean before = MmkvPreferences.INSTANCE.isVoiceOn();
    a.findViewById(R.id.iiv_voice).performClick();
    assertEquals(!before, MmkvPreferences.INSTANCE.isVoiceOn());
    a.findViewById(R.id.iiv_voice).performClick();
    assertEquals(before, MmkvPreferences.INSTANCE.isVoiceOn());
  }

  /** Logging out, once confirmed, forgets the saved account and opens the login screen. */
  @Test
  public void logoutClearsTheAccount() {
    Account account = new Account();
    account.setUserId("10001");
    AccountUtils.getInstance().saveAccount(account);
    // Guest is set false here so the later isGuest check shows logout actually set it.
    AppLike.instance.setGuest(false);
    SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    a.findViewById(R.id.exit).performClick();
    // The exit click's dialog is only fetched after the looper is idled, so anything the click
    // posts has run.
    shadowOf(Looper.getMainLooper()).idle();
    // On this dialog tv_left is the side that carries out the logout.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
    assertNull(AccountUtils.getInstance().getAccount());
    assertTrue(AppLike.instance.isGuest());
    // A second idle lets the posted navigation run; the login start is read from the application's
    // shadow, not the activity's, because that is where it is recorded.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(LoginActivity.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  /** Five quick taps on the debug row open the debug page. */
  @Test
  public void fiveTapsOpenDebug() {
    // Uptime is moved ten seconds on before the screen exists, so the taps are not timed from a
    // zero clock.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    for (int i = 0; i < 4; i++) a.findViewById(R.id.debug).performClick();
    // Four taps must start nothing; only the fifth opens the debug page, which pins the count at
    // exactly five.
    assertNull(shadowOf(a).getNextStartedActivity());
    a.findViewById(R.id.debug).performClick();
    assertEquals(DebugActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}
