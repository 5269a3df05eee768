/*
 * Signs in as a third-grade user, starts RootActivity and waits for the course list. It then taps
 * the punch prompt and checks that RecordFragment shows the share entry and the day's summary.
 * Tapping the record entry then opens RecordListFragment with the server's months.
 */
package com.belvatia.activity.ui.record;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.RootActivityTest;
import com.belvatia.activity.ui.record.list.RecordListFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Its only test goes through the root screen's course tab rather than starting the record screens
 * directly.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Course tab -> the punch card: the punch page of a punched day offers the share and shows the day's summary; 打卡记录 lists the server's months, newest first. */
  @Test
  public void punchCardOpensThePunchPageAndItsRecords() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    // The course list view may not exist yet, so both the view and its adapter are waited for.
    Await.until(() -> root.findViewById(R.id.rv_courses) != null && ((RecyclerView) root.findViewById(R.id.rv_courses)).getAdapter() != null);
    Await.tap(root, "完成今日课程即可打卡");
    // The fragment's presence alone is not enough; its summary text must have loaded too.
    Await.until(() -> root.findFragment(RecordFragment.class) != null && StudyScreens.texts(root).contains("学习课程"));
    assertTrue(StudyScreens.texts(root), StudyScreens.texts(root).contains("|分享打卡|"));
    Await.tap(root, "打卡记录");
    Await.until(() -> root.findFragment(RecordListFragment.class) != null && StudyScreens.texts(root).contains("2026年11月"));
    // Newest first: the later month precedes the earlier one in the joined texts.
    assertTrue(StudyScreens.texts(root).contains("|2026年12月|2026年11月|"));
  }
}
