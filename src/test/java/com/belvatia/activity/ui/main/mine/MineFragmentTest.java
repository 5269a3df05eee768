package com.belvatia.activity.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import com.belvatia.activity.ui.service.ServiceCenterActivity;
import com.belvatia.activity.ui.setting.SettingActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab of a guest: the login invitation, the scholarship the server holds, and its entrances, tapped as a finger does. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void guestSeesLoginInvitationAndEntrancesOpenTheirScreens() throws Exception {
    MainActivity a = MainActivityTest.withGrade(screens, "二年级");
    Await.tap(a, "cl_toolbar"); // a tap on the home closes its first-run guide, which lies over every tab
    Await.tap(a, "我的");
    Await.until(() -> StudyScreens.texts(a).contains("|1.00元|"));
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|登录得奖学金|") && shown.contains("|去登录|") && shown.contains("|1.00元|"));

    // each as a finger taps it, the rows below the fold scrolled into sight
    assertTrue(Await.tap(a, "登录得奖学金") instanceof LoginActivity);
    assertTrue(Await.tap(a, "iivSetting") instanceof SettingActivity);
    assertTrue(Await.tap(a, "iivService") instanceof ServiceCenterActivity);
    assertTrue(Await.tap(a, "iivRedemptionCode") instanceof LoginActivity); // a guest signs in first
    Activity vip = Await.tap(a, "cl_vip");
    assertEquals(WebUrls.INSTANCE.getVipUrl(), vip.getIntent().getStringExtra("extra_url"));
    Await.tap(a, "iivScholarship");
    assertEquals(3, ((com.belvatia.activity.widget.bottombar.BottomBar) a.findViewById(R.id.bottom_bar)).getCurrentPosition()); // the scholarship tab
  }
}
