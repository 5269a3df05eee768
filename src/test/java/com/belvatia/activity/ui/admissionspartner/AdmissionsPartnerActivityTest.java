package com.belvatia.activity.ui.admissionspartner;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The admissions partner page shows the partner's earnings, invitation counts and invited members from the server. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionsPartnerActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsEarningsAndInvitations() throws Exception {
    Activity a = screens.start(AdmissionsPartnerActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|3人|") && !StudyScreens.texts(a).contains("|暂无邀请记录|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|30.0元|") && t.contains("|3人|") && t.contains("|1人|"));
    assertTrue(t, !t.contains("|暂无邀请记录|"));
  }
}
