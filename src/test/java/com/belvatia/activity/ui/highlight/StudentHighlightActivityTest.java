/*
 * Opens the student highlight page with an empty intent and checks that the name with grade, and
 * then the place, are shown once the video's data has loaded.
 */
package com.belvatia.activity.ui.highlight;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The student highlight video page shows the student of the server's video with grade and place. */
@RunWith(RobolectricTestRunner.class)
public class StudentHighlightActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheStudentOfTheVideo() throws Exception {
    Activity a = screens.start(StudentHighlightActivity.class, new Intent());
    // The test waits on the name line first, so the combined check below does not read the page
    // before it is filled.
    Await.until(() -> StudyScreens.texts(a).contains("|小明（三年级）|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|小明（三年级）|") && t.contains("|北京 北京|"));
  }
}
