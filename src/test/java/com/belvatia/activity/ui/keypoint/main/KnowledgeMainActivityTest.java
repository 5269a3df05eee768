/*
 * Drives the knowledge-point screen for a guest whose selected stage is set to 3. The StudyScreens
 * rule starts the screen and supplies the text dump that each assertion searches. The test waits
 * for the grouped list to fill, then taps one point and checks which screen the tap opens and what
 * it is given.
 */
package com.belvatia.activity.ui.keypoint.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.keypoint.exercise.KeyPointExerciseActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeMainActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsTheKnowledgePointsByGroup() throws Exception {
    // A guest picks a grade in Home's grade dialog before any study screen opens.
    AppLike.Companion.getInstance().setSelectedStage(3);
    Activity a = screens.start(KnowledgeMainActivity.class, new Intent());
    // The list fills asynchronously, so the test polls for the last expected label and then reads
    // the text dump once for every check below.
    Await.until(() -> StudyScreens.texts(a).contains("|多位数乘一位数|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|知识点（三年级）|"));
    assertTrue(t, t.contains("|数与代数|"));
    assertTrue(t, t.contains("|万以内的加法和减法|"));
    assertTrue(t, t.contains("|多位数乘一位数|"));
    // A point opens its exercise.
    Activity exercise = Await.tap(a, "万以内的加法和减法");
    assertTrue(exercise.getClass().getName(), exercise instanceof KeyPointExerciseActivity);
    // The default of -1 makes a missing "kid" extra fail the check instead of reading as 0.
    assertEquals(1, exercise.getIntent().getIntExtra("kid", -1));
  }
}
