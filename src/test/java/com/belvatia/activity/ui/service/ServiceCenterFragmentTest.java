/*
 * Follows the same service page inside the root activity. A signed-in user opens the mine tab and
 * then its guide row. The test waits until the question text has loaded, then checks the 常见问题
 * title and that the online button opens the message activity.
 */
package com.belvatia.activity.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.RootActivityTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Mine tab -> the guide row: the service page, titled, lists the server's common questions and opens the online service. */
  @Test
  public void mineTabOpensTheCommonQuestions() throws Exception {
    // Signing in first is needed to reach the mine tab, since a signed-out root shows the login
    // page instead of the home.
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "我的");
    Await.tap(root, "iiv_user_guide");
    Await.until(() -> StudyScreens.texts(root).contains("|如何切换年级和教材版本？|"));
    assertTrue(StudyScreens.texts(root).contains("|常见问题|"));
    // Await.tap returns the screen the tap leads to, compared here by exact class.
    assertEquals(QiyuMessageActivity.class, Await.tap(root, "sb_online").getClass());
  }
}
