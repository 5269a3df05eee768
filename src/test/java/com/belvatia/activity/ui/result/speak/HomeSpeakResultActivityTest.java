/*
 * Checks the speaking result screen from both ends. A totalTime of 1 lets the answer screen's
 * timer run out with nothing scored. The result intent is then picked out of everything the answer
 * screen launched and started by hand. A direct start with a score of 85 shows the next-section
 * path instead.
 */
package com.belvatia.activity.ui.result.speak;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.speaking.answer.SpeakingAnswerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speaking to its result: when the section's time is up with nothing scored, the result offers another try and no next section. */
@RunWith(RobolectricTestRunner.class)
public class HomeSpeakResultActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void timeUpWithoutScoresAsksForAnotherTry() throws Exception {
    Intent i = new Intent().putExtra("sectionId", 21).putExtra("totalTime", 1)
        .putIntegerArrayListExtra("sectionIds", new ArrayList<>(Arrays.asList(21, 22)));
    Activity a = screens.start(SpeakingAnswerActivity.class, i);
    // A one-slot array lets the lambda store the found intent, since a captured local must be
    // effectively final.
    Intent[] next = new Intent[1];
    Await.until(() -> {
      // Every queued start is drained on each try; only an intent aimed at the result screen is
      // kept, and other starts are dropped.
      for (Intent n; (n = shadowOf(a).getNextStartedActivity()) != null; )
        if (n.getComponent().getClassName().equals(HomeSpeakResultActivity.class.getName())) next[0] = n;
      return next[0] != null;
    });
    Activity result = screens.start(HomeSpeakResultActivity.class, next[0]);
    String t = StudyScreens.texts(result);
    assertTrue(t, t.contains("|再练一次得三星|共完成2道口语评测题目|"));
    // The correct button must hand back a true again extra in the result intent.
    Await.tap(result, "correct");
    assertTrue(shadowOf(result).getResultIntent().getBooleanExtra("again", false));
  }

  @Test
  public void aGoodScoreNeedsNoRetry() throws Exception {
    Intent i = new Intent().putExtra("score", 85).putExtra("total", 2).putExtra("hasNextStep", true).putExtra("usedTime", 59);
    String t = StudyScreens.texts(screens.start(HomeSpeakResultActivity.class, i));
    // 59 seconds shows as 0:59, and a score of 85 with hasNextStep gives 下一关 rather than another
    // try.
    assertTrue(t, t.contains("|用时：0:59|下一关|共完成2道口语评测题目|"));
    assertFalse(t, t.contains("再练一次"));
  }
}
