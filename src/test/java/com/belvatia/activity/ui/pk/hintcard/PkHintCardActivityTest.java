package com.belvatia.activity.ui.pk.hintcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.prefs.ConfigStore;
import com.belvatia.activity.ui.pk.PkMainActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** PK hint cards, from the PK home: the screen shows the available, used and total cards and lists how each card was got, a page at a time. */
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
    // the list's end, laid out, asks for the second page
    Await.until(() -> {
      Await.layout(a.getWindow().getDecorView());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Await.layout(a.getWindow().getDecorView());
      return StudyScreens.texts(a).contains("|邀请好友奖励|");
    });
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|PK 获胜奖励|2026-12-14|每日登录奖励|2026-12-13|邀请好友奖励|2026-12-10|2|3|1|"));
  }

  /** The second page fails (the network drops): its row offers a retry, which loads it once the network is back. */
  @Test
  public void aFailedSecondPageOffersItsRetry() throws Exception {
    Activity a = Robolectric.buildActivity(PkHintCardActivity.class, new Intent()).setup().get();
    StartProgram.settle();
    RecyclerView list = a.findViewById(R.id.cardsRv);
    StartProgram.stopServer();
    list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the list's end asks for the second page
    StartProgram.settle();
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|每日登录奖励|2026-12-13|加载失败，点击重试|"));

    StartProgram.startServer();
    Await.tap(a, "加载失败，点击重试");
    t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|每日登录奖励|2026-12-13|邀请好友奖励|2026-12-10|"));
  }
}
