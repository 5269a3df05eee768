/*
 * Starts ArithmeticAnswerActivity with a section id, a title and a list of section ids, then
 * answers three questions. Each answer is found by cutting the shown stem at its "=" and looking
 * that prefix up in ANSWERS, and its digits are pressed on the app's keyboard. The test then waits
 * for the intent that opens HomeArithmeticResultActivity and checks its score and counts. It
 * relies on every stem being one of the map's keys; a stem outside them gives a null answer and a
 * NullPointerException at toCharArray.
 */
package com.belvatia.activity.ui.arithmetic.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.result.arithmetic.HomeArithmeticResultActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Oral arithmetic: a section's questions are answered on the app's keyboard and the round's result screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ArithmeticAnswerActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /**
   * Keys are question stems cut just after "=", and values are the digits to type, for example
   * "6×2=" maps to "12".
   */
  static final Map<String, String> ANSWERS = new HashMap<>();
  static {
    ANSWERS.put("3+4=", "7");
    ANSWERS.put("9-5=", "4");
    ANSWERS.put("6×2=", "12");
    ANSWERS.put("8÷4=", "2");
  }

  /**
   * The return only ends work on the view that was clicked; the parent's loop goes on to the
   * siblings, so a key label that appears twice is clicked twice.
   */
  static void press(View v, String key) {
    if (v instanceof TextView && key.contentEquals(((TextView) v).getText()) && v.isClickable()) {
      v.performClick();
      return;
    }
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) press(((ViewGroup) v).getChildAt(i), key);
  }

  @Test
  public void threeRightAnswersEndTheRoundWithThreeStars() throws Exception {
    Intent i = new Intent().putExtra("sectionId", 11).putExtra("sectionTitle", "第一节")
        .putIntegerArrayListExtra("sectionIds", new ArrayList<>(Arrays.asList(11, 12)));
    ArithmeticAnswerActivity a = (ArithmeticAnswerActivity) screens.start(ArithmeticAnswerActivity.class, i);
    // Requiring an "=" in the text makes sure a real stem is loaded, not only an empty question
    // view.
    Await.until(() -> a.findViewById(R.id.aq_question) != null && ((TextView) a.findViewById(R.id.aq_question)).getText().toString().contains("="));
    for (int q = 0; q < 3; q++) {
      String stem = ((TextView) a.findViewById(R.id.aq_question)).getText().toString();
      // For a stem such as "3+4=?" the cut keeps up to and including "=", giving "3+4=", which
      // maps to "7".
      String answer = ANSWERS.get(stem.substring(0, stem.indexOf('=') + 1));
      for (char c : answer.toCharArray()) press(a.findViewById(R.id.keyboardContainer), String.valueOf(c));
      // Half a second of looper time lets the answer be checked and the next question be posted.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      // Only the first two answers lead to a new stem. After the third, the round ends, so the
      // test waits for the started activity instead.
      if (q < 2) Await.until(() -> !stem.equals(((TextView) a.findViewById(R.id.aq_question)).getText().toString()));
    }
    // A one-element array lets the polling lambda keep the intent it found.
    Intent[] result = new Intent[1];
    Await.until(() -> (result[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(HomeArithmeticResultActivity.class.getName(), result[0].getComponent().getClassName());
    // A score of 100 with 3 right out of 3 is what the result screen receives.
    assertEquals(100, result[0].getIntExtra("score", -1));
    assertEquals(3, result[0].getIntExtra("rightCount", -1));
    assertEquals(3, result[0].getIntExtra("total", -1));
    assertTrue(result[0].getBooleanExtra("hasNextStep", false));
  }
}
