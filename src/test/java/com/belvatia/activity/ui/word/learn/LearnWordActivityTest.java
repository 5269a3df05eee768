/*
 * Opens the learn page for unit 101 and checks its text dump for the unit title, the first word's
 * page fields in their order, and another word, "red".
 */
package com.belvatia.activity.ui.word.learn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnWordActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheUnitsWordsOnePageEach() throws Exception {
    Activity a = screens.start(LearnWordActivity.class, new Intent().putExtra("unitId", 101).putExtra("unitName", "Unit 1"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|Unit 1|"));
    // The pipe-joined run passes only if these texts sit next to each other in the dump.
    assertTrue(t, t.contains("|1/|[həˈləʊ]|3|你好|hello|"));
    assertTrue(t, t.contains("|red|"));
  }
}
