package com.belvatia.activity.ui.main.scholar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.config.MmkvPreferences;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import com.belvatia.activity.widget.dialog.RedPageDialog;
import com.belvatia.activity.widget.dialog.ScholarshipDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;

/** The scholarship tab: today's tasks and the goods, today's red packet; claiming a finished task shows the coins it gave in the opened red packet. */
@RunWith(RobolectricTestRunner.class)
public class ScholarCenterFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsTasksAndGoodsAndClaimsAFinishedTask() throws Exception {
    // the home's first-launch guides (masks over the tabs until tapped, one or the other by its A/B group) were seen
    MmkvPreferences.INSTANCE.setGuideHomeCampTrialDone(true);
    MmkvPreferences.INSTANCE.setGuideHomeTrailChineseDone(true);
    MainActivity a = MainActivityTest.withGrade(screens, "一年级");
    Await.tap(a, "奖学金");
    Await.until(() -> StudyScreens.texts(a).contains("卡通铅笔套装"));
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|今日任务|每日签到|") && shown.contains("|分享给好友|") && shown.contains("卡通铅笔套装"));
    // The server says today's red packet is to be shown: its button opens the assist records (no detail url given).
    Dialog red = ShadowDialog.getLatestDialog();
    assertTrue(red instanceof RedPageDialog && red.isShowing());
    red.findViewById(R.id.red_page_btn).performClick();
    assertFalse(red.isShowing());
    assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("extra_url").endsWith("/appweb/assistRecordList.html"));


    Await.tap(a, "领取");
    ScholarshipDialog coins = null;
    for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ScholarshipDialog) coins = (ScholarshipDialog) f;
    assertTrue("no coins dialog", coins != null && coins.getDialog().isShowing());
    TextView title = coins.requireView().findViewById(R.id.scholarship_closed_title_tv);
    assertEquals("任务完成", title.getText().toString());
    // Opened, the packet counts up to the coins the server gave (its light then turns for ever: frames run only as the clock moves).
    ShadowChoreographer.setPaused(true);
    Await.tap(a, "scholarship_closed_bg_iv");
    for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals("0.50", ((TextView) coins.requireView().findViewById(R.id.scholarship_opened_money_tv)).getText().toString());
  }

  @Test
  public void aFailedTaskListOffersARetry() throws Exception {
    MmkvPreferences.INSTANCE.setGuideHomeCampTrialDone(true);
    MmkvPreferences.INSTANCE.setGuideHomeTrailChineseDone(true);
    MainActivity a = MainActivityTest.withGrade(screens, "六年级"); // the stand-in refuses this grade's tasks
    Await.tap(a, "奖学金");
    Await.until(() -> StudyScreens.texts(a).contains("任务加载失败，点击重试"));
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|任务加载失败，点击重试|"));
  }
}
