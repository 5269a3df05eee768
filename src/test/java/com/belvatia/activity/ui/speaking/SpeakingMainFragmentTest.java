package com.belvatia.activity.ui.speaking;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.ui.speaking.answer.SpeakingAnswerFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older speaking page (k1): the book's classes, a class's questions to read aloud. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingMainFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void aClassOpensItsQuestions() throws Exception {
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent()); // the k1 pages' host, with no page of its own
    a.loadRootFragment(R.id.fl_container, new SpeakingMainFragment());
    Await.until(() -> StudyScreens.texts(a).contains("|Part A|"));
    Await.tap(a, "Part A");
    Await.until(() -> a.findFragment(SpeakingAnswerFragment.class) != null && StudyScreens.texts(a).contains("|口语（1/2）|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|口语（1/2）|") && t.contains("Good morning!"));
  }
}
