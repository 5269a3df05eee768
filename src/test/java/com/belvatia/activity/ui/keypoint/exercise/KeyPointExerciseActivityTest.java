package com.belvatia.activity.ui.keypoint.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.result.knowledge.KnowledgeResultActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Knowledge points: a point's questions are answered one by one and the result screen gets the count of right answers. */
@RunWith(RobolectricTestRunner.class)
public class KeyPointExerciseActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  static void settle() throws InterruptedException {
    for (int t = 0; t < 20; t++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  static void tap(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
      while (!v.isClickable()) v = (View) v.getParent();
      v.performClick();
      return;
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), text);
  }

  @Test
  public void oneRightAndOneWrongAnswerReachTheResult() throws Exception {
    ActivityController<KeyPointExerciseActivity> c = Robolectric.buildActivity(KeyPointExerciseActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), KeyPointExerciseActivity.class).putExtra("kid", 1).putExtra("title", "加法")).setup();
    Activity a = c.get();
    settle();
    tap(a.getWindow().getDecorView(), "B."); // 25 + 13 = 38: right
    settle();
    a.findViewById(R.id.next).performClick();
    settle();
    tap(a.getWindow().getDecorView(), "C."); // 64 - 29 = 35 is A: wrong
    settle();
    a.findViewById(R.id.next).performClick();
    settle();
    Intent result = shadowOf(a).getNextStartedActivity();
    assertEquals(KnowledgeResultActivity.class.getName(), result.getComponent().getClassName());
    assertEquals(2, result.getIntExtra("count", -1));
    assertEquals(1, result.getIntExtra("right", -1));
    c.pause().stop().destroy();
    settle();
  }
}
