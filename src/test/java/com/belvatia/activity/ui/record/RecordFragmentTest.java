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

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Course tab -> the punch card: the punch page shows the streak and today's reward; its button punches; 打卡记录 lists the server's months, newest first. */
  @Test
  public void punchCardOpensThePunchPageAndItsRecords() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.until(() -> root.findViewById(R.id.rv_courses) != null && ((RecyclerView) root.findViewById(R.id.rv_courses)).getAdapter() != null);
    Await.layout(root.getWindow().getDecorView());
    Await.tap(root, "完成今日课程即可打卡");
    Await.until(() -> root.findFragment(RecordFragment.class) != null && StudyScreens.texts(root).contains("立即打卡"));
    assertTrue(StudyScreens.texts(root).contains("|已连续打卡12天|今日打卡将获得奖学金12.5元|"));
    Await.tap(root, "sb_punch");
    Await.until(() -> StudyScreens.requests().toString().contains("POST /kecheng/napi/5/sign_in.json uid=10001"));
    assertTrue(StudyScreens.requests().toString().contains("POST /kecheng/napi/5/sign_in.json uid=10001"));
    Await.tap(root, "打卡记录");
    Await.until(() -> root.findFragment(RecordListFragment.class) != null && StudyScreens.texts(root).contains("2026年11月"));
    assertTrue(StudyScreens.texts(root).contains("|2026年12月|2026年11月|"));
  }
}
