package com.belvatia.activity.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.RootActivityTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** The signed-in home opens on the course tab; each of the bar's four tabs shows its own page. */
  @Test
  public void barTabsShowTheirPages() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    HomeFragment home = root.findFragment(HomeFragment.class);
    ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.bottom_bar)).getChildAt(1);
    assertEquals(4, tabs.getChildCount());
    assertEquals("CourseHomeFragment", shown(home));
    String[] pages = {"QualityFragment", "CourseHomeFragment", "ToolsFragment", "MineFragment"};
    for (int i : new int[] {2, 3, 0, 1}) {
      tabs.getChildAt(i).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(pages[i], shown(home));
    }
  }

  /** The course tab's first page lists the open classes under their course's label (two of 语文, one of 数学), below the punch card. */
  @Test
  public void courseTabListsTheOpenClasses() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.until(() -> root.findViewById(R.id.rv_courses) != null && ((RecyclerView) root.findViewById(R.id.rv_courses)).getAdapter() != null);
    Await.layout(root.getWindow().getDecorView());
    assertTrue(StudyScreens.texts(root).contains("|语文|第3课 秋天的雨|语三年级语文同步课|下次课程03月02日上课|第4课 听听，秋的声音|"));
    assertTrue(StudyScreens.texts(root).contains("|数学|第2课 万以内的加法|"));
  }

  /** A course of the course tab lists its classes; a class of a course the account neither bought nor has VIP for asks it to buy. */
  @Test
  public void aClassOfAnUnboughtCourseAsksToBuy() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.until(() -> root.findViewById(R.id.rv_courses) != null && ((RecyclerView) root.findViewById(R.id.rv_courses)).getAdapter() != null);
    Await.tap(root, "第3课 秋天的雨");
    Await.until(() -> root.findViewById(R.id.rv_sub_classes) != null && ((RecyclerView) root.findViewById(R.id.rv_sub_classes)).getAdapter() != null);
    Await.tap(root, "001 第1课 我们的民族小学");
    assertEquals("您的会员已经到期，请购买会员或者购买课程后再来上课吧～",
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
  }

  /** Mine tab for an account with a phone: the warning asks only for what is unbound (the parent's WeChat), not the phone. */
  @Test
  public void mineTabWarnsOfTheUnboundParentOnly() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "我的");
    Await.until(() -> ((TextView) root.findViewById(R.id.tv_bind_warning)).length() > 0);
    assertEquals(root.getString(R.string.account_bind_parent_port_warning), ((TextView) root.findViewById(R.id.tv_bind_warning)).getText().toString());
  }

  /** Mine tab opened while the home's status could not load (no network): the status loaded on the home's return shows on it. */
  @Test
  public void mineTabShowsTheStatusLoadedAfterItOpened() throws Exception {
    RootActivityTest.signIn("三年级");
    StartProgram.stopServer();
    ActivityController<RootActivity> c = Robolectric.buildActivity(RootActivity.class).setup();
    RootActivity root = c.get();
    Await.tap(root, "我的");
    StartProgram.startServer();
    c.pause().resume();
    Await.until(() -> StudyScreens.texts(root.findViewById(R.id.iiv_coin)).contains("|8.50元|"));
    assertTrue(StudyScreens.texts(root.findViewById(R.id.iiv_coin)).contains("|8.50元|"));
  }

  private static String shown(HomeFragment home) {
    String shown = "";
    for (Fragment f : home.getChildFragmentManager().getFragments()) if (!f.isHidden()) shown += f.getClass().getSimpleName();
    return shown;
  }
}
