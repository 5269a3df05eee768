package com.belvatia.activity.ui.pk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkMainActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void startsWithTheChildsGrade() throws Exception {
    Activity a = screens.start(PkMainActivity.class, new Intent());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|一年级|"));
  }
}
