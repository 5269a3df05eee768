package com.belvatia.activity.ui.learntime;

import static com.belvatia.activity.StartProgram.settle;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.utils.SyncTimeHelper;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A guest's study time is kept on the device: each timed stretch adds to its day, and the learn-time screen lists the days. */
@RunWith(RobolectricTestRunner.class)
public class LearnTimeActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void timedStudyOfAGuestShowsAsItsDay() throws Exception {
    SyncTimeHelper timer = SyncTimeHelper.Companion.getSingleton();
    timer.setModule(1);
    for (int minutes : new int[] {7, 5}) {
      timer.start(4);
      ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
      timer.stop(4);
      settle();
    }
    timer.start(4);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    timer.stop(4);
    settle();

    Activity a = screens.start(LearnTimeActivity.class, new Intent());
    settle();
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|已累计学习1天|") && shown.contains("|12分钟|"));
  }
}
