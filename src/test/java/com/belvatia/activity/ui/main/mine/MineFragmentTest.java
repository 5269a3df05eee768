package com.belvatia.activity.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import com.belvatia.activity.ui.setting.SettingActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab of a guest: the login invitation, the scholarship the server holds, and its entrances. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void guestSeesLoginInvitationAndEntrancesOpenTheirScreens() throws Exception {
    MainActivity a = MainActivityTest.withGrade(screens, "二年级");
    Await.tap(a, "我的");
    Await.until(() -> StudyScreens.texts(a).contains("|1.00元|"));
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|登录得奖学金|") && shown.contains("|去登录|") && shown.contains("|1.00元|"));

    a.findViewById(R.id.clUser).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    a.findViewById(R.id.iivSetting).performClick();
    assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    a.findViewById(R.id.iivScholarship).performClick();
    assertEquals(3, ((com.belvatia.activity.widget.bottombar.BottomBar) a.findViewById(R.id.bottom_bar)).getCurrentPosition()); // the scholarship tab
  }
}
