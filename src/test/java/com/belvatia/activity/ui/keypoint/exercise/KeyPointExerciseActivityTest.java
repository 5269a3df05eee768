package com.belvatia.activity.ui.keypoint.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.result.knowledge.KnowledgeResultActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Knowledge points: a point's questions are answered one by one, the scores are saved and the result screen counts the right answers. */
@RunWith(RobolectricTestRunner.class)
public class KeyPointExerciseActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void oneRightAndOneWrongAnswerReachTheResult() throws Exception {
    Activity a = screens.start(KeyPointExerciseActivity.class, new Intent().putExtra("kid", 1).putExtra("title", "加法"));
    Await.tap(a, "B."); // 25 + 13 = 38: right
    Await.tap(a, "next");
    Await.tap(a, "C."); // 64 - 29 = 35 is A: wrong
    Activity result = Await.tap(a, "next");
    assertEquals(KnowledgeResultActivity.class, result.getClass());
    assertTrue(StudyScreens.texts(result), StudyScreens.texts(result).contains("|共完成2道题目，答对1道，答错1道|"));
    // The point's scores were saved before the result opened.
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().stream()
        .anyMatch(r -> r.startsWith("POST /api/app_client/special_practice/save_know_point_score kid=1&question_score=")));
  }
}
