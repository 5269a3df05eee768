package com.belvatia.activity.ui.pk.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.pk.PkMainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** PK records, from the PK home: the wins, losses and win rate, and a row per battle with the opponent, place, grade and subject. */
@RunWith(RobolectricTestRunner.class)
public class PkRecordsActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheRateAndEachBattle() throws Exception {
    ShadowChoreographer.setPaused(true); // the PK home's claimable red packet shakes without end
    Activity a = Await.tap(screens.start(PkMainActivity.class, new Intent()), "record");
    assertTrue(a.getClass().getName(), a instanceof PkRecordsActivity);
    Await.layout(a.getWindow().getDecorView());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|3|1|75%|"));
    assertTrue(t, t.contains("|上海 上海|2026-12-14 18:20|小红|三年级 数学|"));
    assertTrue(t, t.contains("|北京 北京|2026-12-13 19:05|小明|三年级 语文|"));
  }

  /** The second page fails (the network drops): its row offers a retry, which loads it once the network is back. */
  @Test
  public void aFailedSecondPageOffersItsRetry() throws Exception {
    Activity a = Robolectric.buildActivity(PkRecordsActivity.class, new Intent()).setup().get();
    StartProgram.settle();
    RecyclerView list = a.findViewById(R.id.recordsRv);
    StartProgram.stopServer();
    list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the list's end asks for the second page
    StartProgram.settle();
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|小明|三年级 语文|加载失败，点击重试|"));

    StartProgram.startServer();
    Await.tap(a, "加载失败，点击重试");
    t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|小明|三年级 语文|") && t.contains("|广东 广州|2026-12-12 20:10|小刚|三年级 英语|"));
  }
}
