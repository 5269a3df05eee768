/*
 * Starts the speaking answer screen in two ways: with a section id and its section list, and with
 * a content id alone. The first waits until SpeakingSingleFragment is in the questions container
 * and the word view exists. It then checks the sentence, the disabled next button and the visible
 * timer, clicks next, and finds the sentence unchanged. The second shows the same sentence with
 * the timer gone.
 */
package com.belvatia.activity.ui.speaking.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.speaking.single.SpeakingSingleFragment;
import com.belvatia.activity.widget.XXBButton;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speaking: a section's sentences load into the answer screen; with no score (the engine stand-in makes none) the next sentence stays locked. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingAnswerActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void firstSentenceShowsAndNextWaitsForAScore() throws Exception {
    // Section 21 out of the list 21, 22 takes the timed, section-based path.
    Intent i = new Intent().putExtra("sectionId", 21).putIntegerArrayListExtra("sectionIds", new ArrayList<>(Arrays.asList(21, 22)));
    SpeakingAnswerActivity a = (SpeakingAnswerActivity) screens.start(SpeakingAnswerActivity.class, i);
    // The word view is checked as well as the fragment, since an attached fragment does not yet
    // mean its sentence is on screen.
    Await.until(() -> a.getSupportFragmentManager().findFragmentById(R.id.questionsView) instanceof SpeakingSingleFragment && a.findViewById(R.id.aftv_word) != null);
    assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.questionsView) instanceof SpeakingSingleFragment);
    assertEquals("Good morning!", ((TextView) a.findViewById(R.id.aftv_word)).getText().toString());
    // getEnable is the button's own enable flag, read here instead of View.isEnabled.
    assertFalse(((XXBButton) a.findViewById(R.id.nextBtn)).getEnable());
    assertEquals(View.VISIBLE, a.findViewById(R.id.timer).getVisibility()); // a section's practice is timed
    // Clicking the locked button and idling must leave the first sentence in place, so the lock
    // holds even against a click.
    a.findViewById(R.id.nextBtn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Good morning!", ((TextView) a.findViewById(R.id.aftv_word)).getText().toString());
  }

  @Test
  public void aLessonsSpeakingHasNoTimer() throws Exception {
    // A contentId without a sectionId takes the lesson path, whose timer must stay hidden.
    SpeakingAnswerActivity a = (SpeakingAnswerActivity) screens.start(SpeakingAnswerActivity.class, new Intent().putExtra("contentId", 31));
    Await.until(() -> a.findViewById(R.id.aftv_word) != null);
    assertEquals("Good morning!", ((TextView) a.findViewById(R.id.aftv_word)).getText().toString());
    assertEquals(View.GONE, a.findViewById(R.id.timer).getVisibility());
  }
}
