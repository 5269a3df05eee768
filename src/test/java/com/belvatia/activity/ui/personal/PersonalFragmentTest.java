/*
 * Signs in as a third-grader and starts RootActivity, then taps the Mine tab and its user row. It
 * reads the grade row's right label through root.findViewById, so the profile's views are looked
 * up in the root activity's window.
 */
package com.belvatia.activity.ui.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.RootActivityTest;
import com.belvatia.activity.widget.InformationItemView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Mine tab -> the user row: the profile page shows the account's grade. */
  @Test
  public void userRowOpensTheProfile() throws Exception {
    // The grade given at sign-in is the text the label check expects.
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "我的");
    Await.tap(root, "srl_user");
    assertEquals("三年级", ((InformationItemView) root.findViewById(R.id.iiv_grade)).getRightLabel());
  }
}
