/*
 * Checks how study time reaches the learn-time screen. The SyncTimeHelper singleton is started and
 * stopped around jumps of the Robolectric shadow clock, and the stored items are polled from the
 * LearnTimeDbUtils singleton because the writes land asynchronously. The screen is started through
 * the StudyScreens rule and its labels are read. The midnight case pins a server time and an
 * elapsed mark in AppLike and puts both back to -1 afterwards. The signed-in case sets a user id
 * and clears the guest flag before opening the screen.
 */
package com.belvatia.activity.ui.learntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.LearnTimeDbUtils;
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
    long studied = 0;
    // There are two stretches, of 7 and 5 minutes. After each one the test waits until the stored
    // lengths sum to the running total in seconds: 420, then 720.
    for (int minutes : new int[] {7, 5}) {
      timer.start(4);
      ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
      timer.stop(4);
      // total is a new effectively-final local on each pass so the lambda can capture it; studied
      // is reassigned and could not be captured.
      long total = studied += minutes * 60;
      Await.until(() -> LearnTimeDbUtils.Companion.getSingleton().loadLearnTimeItems().stream().mapToLong(i -> i.getLength()).sum() == total);
    }
    // A one-second stretch is timed as well, yet the expected label stays at 12 minutes (720 s + 1
    // s), so this short stretch must not raise the minutes shown.
    timer.start(4);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    timer.stop(4);

    Activity a = screens.start(LearnTimeActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|12分钟|"));
    String shown = StudyScreens.texts(a);
    // All the stretches fall on one date, so exactly one day is counted.
    assertTrue(shown, shown.contains("|已累计学习1天|") && shown.contains("|12分钟|"));
  }

  /** A stretch across midnight counts once: its part before midnight under the first day, the rest under the next. */
  @Test
  public void studyAcrossMidnightSplitsBetweenItsDays() throws Exception {
    com.belvatia.activity.AppLike app = com.belvatia.activity.AppLike.Companion.getInstance();
    try {
      // With a start at 23:58 and a 10-minute stretch, 2 minutes (120 s) fall before midnight and
      // 8 minutes (480 s) after, which gives the expected string below. The elapsed mark is taken
      // from the same clock that advanceBy moves.
      app.setServerTimeMillis(new org.joda.time.DateTime(2024, 3, 5, 23, 58).getMillis());
      app.setElapsedRealtimeMillis(android.os.SystemClock.elapsedRealtime());
      SyncTimeHelper timer = SyncTimeHelper.Companion.getSingleton();
      timer.setModule(1);
      timer.start(4);
      ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
      timer.stop(4);
      Await.until(() -> LearnTimeDbUtils.Companion.getSingleton().loadLearnTimeItems().size() == 2);
      String days = LearnTimeDbUtils.Companion.getSingleton().loadLearnTimeItems().stream()
          .map(i -> i.getDate() + "=" + i.getLength()).collect(java.util.stream.Collectors.joining(","));
      // Dates are compared as yyyy-MM-dd, joined in the order loadLearnTimeItems returns them.
      assertEquals("2024-03-05=120,2024-03-06=480", days);
    } finally {
      // Resetting inside finally keeps a failed assertion from leaving the pinned time in place
      // for later tests.
      app.setServerTimeMillis(-1L);
      app.setElapsedRealtimeMillis(-1L);
    }
  }

  /** A signed-in child's study time comes from the server: its totals, and its days of a minute or more. */
  @Test
  public void signedInStudyTimeComesFromTheServer() throws Exception {
    com.belvatia.activity.AppLike.instance.setUserId("1001");
    com.belvatia.activity.AppLike.instance.setGuest(false);
    Activity a = screens.start(LearnTimeActivity.class, new Intent());
    // The day count comes with the server's reply, so the test polls for it before reading the
    // other labels.
    Await.until(() -> StudyScreens.texts(a).contains("|已累计学习3天|"));
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|90|") && shown.contains("|10|") && shown.contains("|50分钟|") && shown.contains("|30分钟|"));
  }
}
