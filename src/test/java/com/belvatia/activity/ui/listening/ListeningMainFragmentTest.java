/*
 * Walks the older listening flow inside ShellActivity. ListeningMainFragment is loaded as the root
 * into fl_container, a class is tapped, two questions are answered with nextBtn, and the test ends
 * once ListenSpeakResultFragment is present. Each page change is asynchronous, so every step waits
 * with Await before the next tap.
 */
package com.belvatia.activity.ui.listening;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.ui.listening.answer.ListeningAnswerFragment;
import com.belvatia.activity.ui.listening.result.ListenSpeakResultFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The older listening page (k1): the book's classes, a class's questions answered to the result. */
@RunWith(RobolectricTestRunner.class)
public class ListeningMainFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void aClassIsAnsweredToItsResult() throws Exception {
    // ShellActivity shows nothing on its own, so the fragment must be loaded before any wait on
    // its text.
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent()); // the k1 pages' host, with no page of its own
    a.loadRootFragment(R.id.fl_container, new ListeningMainFragment());
    Await.until(() -> StudyScreens.texts(a).contains("|Part A|"));
    Await.tap(a, "Part A");
    // The test waits for the fragment and for the "1/2" counter together, so the following tap
    // hits the first question.
    Await.until(() -> a.findFragment(ListeningAnswerFragment.class) != null && StudyScreens.texts(a).contains("|听力（1/2）|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|听力（1/2）|"));
    Await.tap(a, "apple");
    Await.tap(a, "nextBtn");
    Await.until(() -> StudyScreens.texts(a).contains("|听力（2/2）|"));
    Await.tap(a, "cat"); // wrong
    // Pausing here, before the tap that opens the result, means its animation gets no frames while
    // the test waits on it.
    ShadowChoreographer.setPaused(true); // the result's rays and stars turn without end
    Await.tap(a, "nextBtn");
    Await.until(() -> a.findFragment(ListenSpeakResultFragment.class) != null);
    t = StudyScreens.texts(a);
    assertTrue(t, a.findFragment(ListenSpeakResultFragment.class) != null);
    // Only the result fragment's presence is asserted; its text is printed for inspection.
    System.out.println("listening result: " + t);
  }
}
