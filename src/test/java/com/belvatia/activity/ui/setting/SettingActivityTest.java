package com.belvatia.activity.ui.setting;

import static org.junit.Assert.assertEquals;

import com.belvatia.activity.R;
import com.belvatia.activity.config.MmkvPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sound-effect row of the settings flips the kept voice flag on each tap. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
  @Test
  public void voiceRowFlipsStoredFlag() {
    SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    boolean before = MmkvPreferences.INSTANCE.isVoiceOn();
    a.findViewById(R.id.iiv_voice).performClick();
    assertEquals(!before, MmkvPreferences.INSTANCE.isVoiceOn());
    a.findViewById(R.id.iiv_voice).performClick();
    assertEquals(before, MmkvPreferences.INSTANCE.isVoiceOn());
  }
}
