package com.belvatia.activity.ui.pk.hintcard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.prefs.ConfigStore;
import com.belvatia.activity.ui.pk.PkMainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** PK hint cards, from the PK home: the screen shows the available, used and total cards and lists how each card was got. */
@RunWith(RobolectricTestRunner.class)
public class PkHintCardActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheCountsAndTheRecords() throws Exception {
    ShadowChoreographer.setPaused(true); // the PK home's claimable red packet shakes without end
    ConfigStore.INSTANCE.setSharePkMiniProgramEnabled(true); // the server's switch that shows the hint card
    Activity a = Await.tap(screens.start(PkMainActivity.class, new Intent()), "hintCardCl");
    ConfigStore.INSTANCE.setSharePkMiniProgramEnabled(false);
    assertTrue(a.getClass().getName(), a instanceof PkHintCardActivity);
    Await.layout(a.getWindow().getDecorView());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|PK 获胜奖励|2026-12-14|每日登录奖励|2026-12-13|2|3|1|"));
  }
}
