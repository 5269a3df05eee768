/*
 * Starts ListeningAnswerActivity with section 11, the section list [11, 12] and a totalTime of 60.
 * The test waits until contentFl holds a ListeningSingleFragment, then reads indexTv and checks
 * that it starts with 1. The StudyScreens rule starts the activity.
 */
package com.belvatia.activity.ui.listening.answer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment;
import com.belvatia.activity.StudyScreens;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Listening practice: a section's questions load from the server into the answer screen. */
@RunWith(RobolectricTestRunner.class)
public class ListeningAnswerActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void sectionQuestionsShow() throws Exception {
    // The extras name section 11 within the list [11, 12]; the list is passed as an Integer
    // ArrayList extra.
    Intent i = new Intent(RuntimeEnvironment.getApplication(), ListeningAnswerActivity.class).putExtra("sectionId", 11)
        .putIntegerArrayListExtra("sectionIds", new ArrayList<>(Arrays.asList(11, 12))).putExtra("totalTime", 60);
    ListeningAnswerActivity a = (ListeningAnswerActivity) screens.start(ListeningAnswerActivity.class, i);
    // The question fragment appears only after the load completes, so the container is polled
    // rather than read right after the start.
    Await.until(() -> a.getSupportFragmentManager().findFragmentById(R.id.contentFl) instanceof ListeningSingleFragment);
    String index = ((TextView) a.findViewById(R.id.indexTv)).getText().toString();
    System.out.println("listening index: " + index);
    assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contentFl) instanceof ListeningSingleFragment);
    // The index text is printed first and also used as the failure message, so a wrong value can
    // be read from the output.
    assertTrue(index, index.startsWith("1"));
  }
}
