/*
 * Starts the word choice page for content 7, waits for its word list, and checks the lesson
 * heading and its four words. It then presses begin and follows the started intent into the
 * dictation stage. The stage's counter shows how many words the choice passed on, so the test
 * checks that words already right are left out.
 */
package com.belvatia.activity.ui.dictation.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.dictation.stage.DictationStageActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictationSelectActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theLessonsWordsNotYetRightAreChosenAndDictated() throws Exception {
    Activity a = screens.start(DictationSelectActivity.class, new Intent().putExtra("contentId", 7));
    Await.until(() -> StudyScreens.texts(a).contains("|秋|")); // the words may still be loading
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|1 秋天|") && t.contains("|秋|") && t.contains("|一|") && t.contains("|叶|") && t.contains("|秋天|"));
    a.findViewById(R.id.sb_begin).performClick();
    Intent started = shadowOf(a).getNextStartedActivity();
    assertEquals(DictationStageActivity.class.getName(), started.getComponent().getClassName());
    Activity stage = screens.start(DictationStageActivity.class, started);
    // Four words are listed (秋, 一, 叶, 秋天) and 一 is already right, so three reach the stage: 1/3.
    assertEquals("1/3", ((TextView) stage.findViewById(R.id.index)).getText().toString()); // 一 is right already
  }
}
