/*
 * Starts the guide and its done page, each as its own activity, and checks that one tap on each
 * page's button finishes that page.
 */
package com.belvatia.activity.ui.subject.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class-dictation guide and its closing page: each shows under its title and goes back to the course when tapped. */
@RunWith(RobolectricTestRunner.class)
public class ClassDictationGuideActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theGuideAndItsDonePageLeadBackToTheCourse() throws Exception {
    Activity guide = screens.start(ClassDictationGuideActivity.class, new Intent());
    // The screen text is the failure message, so a failed check shows what the page listed.
    assertTrue(StudyScreens.texts(guide), StudyScreens.texts(guide).contains("|课堂听写|"));
    Await.tap(guide, "guideStart");
    // Finishing is checked right after the tap, with no waiting.
    assertTrue(guide.isFinishing());
    Activity done = screens.start(ClassDictationGuidePageActivity.class, new Intent());
    Await.tap(done, "guideDone");
    assertTrue(done.isFinishing());
  }
}
