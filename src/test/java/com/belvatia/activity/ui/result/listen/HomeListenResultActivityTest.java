/*
 * Checks the listening result screen in two ways. In the first it is reached from a real answer
 * run, where taps on the options and next buttons finish section 11 of sections 11 and 12. In the
 * second it is started directly with score extras. The assertions match runs of adjacent texts
 * between bars in the string StudyScreens.texts builds.
 */
package com.belvatia.activity.ui.result.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.listening.answer.ListeningAnswerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listening practice to its result: both answers right in the first of two sections gives the full report and "下一关", which asks for the next section. */
@RunWith(RobolectricTestRunner.class)
public class HomeListenResultActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aRightSectionOffersTheNextOne() throws Exception {
    Intent i = new Intent().putExtra("sectionId", 11).putExtra("totalTime", 60)
        .putIntegerArrayListExtra("sectionIds", new ArrayList<>(Arrays.asList(11, 12)));
    Activity a = screens.start(ListeningAnswerActivity.class, i);
    // Two questions are each answered and then advanced; the final nextBtn tap is kept apart
    // because its return value is the screen it opened.
    for (String tap : new String[] {"apple", "nextBtn", "dog"}) Await.tap(a, tap);
    Activity result = Await.tap(a, "nextBtn");
    // The class name is the failure message, so a wrong screen reports what opened instead.
    assertTrue(result.getClass().getName(), result instanceof HomeListenResultActivity);
    String t = StudyScreens.texts(result);
    assertTrue(t, t.contains("|下一关|共完成2道听力题目，答对2道，答错0道|"));
    Await.tap(result, "next");
    // The next button closes the result screen with RESULT_OK and a true next extra.
    assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    assertTrue(shadowOf(result).getResultIntent().getBooleanExtra("next", false));
  }

  @Test
  public void aLowTimedScoreOffersOnlyAnotherTry() throws Exception {
    // 125 seconds shows as 2:05 (125 = 2 × 60 + 5); a score of 30 asks for another try, and 下一关 is
    // withheld even though hasNextStep is true.
    Intent i = new Intent().putExtra("score", 30).putExtra("total", 3).putExtra("rightCount", 1)
        .putExtra("hasNextStep", true).putExtra("usedTime", 125);
    String t = StudyScreens.texts(screens.start(HomeListenResultActivity.class, i));
    assertTrue(t, t.contains("|用时：2:05|再练一次得三星|共完成3道听力题目，答对1道，答错2道|"));
    assertFalse(t, t.contains("下一关"));
  }
}
