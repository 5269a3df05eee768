/*
 * Opens the dictation home with an empty intent and checks its book title, a lesson name and the
 * 4/15 text.
 */
package com.belvatia.activity.ui.indexnew.dictation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDictationActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheDictationBookAndItsLessons() throws Exception {
    // No wait comes before reading the texts, so the book and lessons must already be on screen
    // when start returns.
    Activity a = screens.start(HomeDictationActivity.class, new Intent());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|三年级语文上册听写|"));
    assertTrue(t, t.contains("|铺满金色巴掌的水泥道|"));
    assertTrue(t, t.contains("|4/15|"));
  }
}
