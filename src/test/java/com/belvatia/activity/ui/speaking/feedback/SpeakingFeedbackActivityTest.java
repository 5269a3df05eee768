/*
 * Starts the speaking feedback screen and lays out its decor view so the kind labels can be read.
 * It checks that the four labels appear in order. The post button starts disabled and must turn
 * enabled as soon as the description field holds text.
 */
package com.belvatia.activity.ui.speaking.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speaking feedback: the four kinds of problem are offered, and posting waits for a description. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingFeedbackActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void offersTheKindsAndPostsOnlyWithText() throws Exception {
    Activity a = screens.start(SpeakingFeedbackActivity.class, new Intent());
    // Layout is forced before the texts are read, so the labels are in place when texts collects
    // them.
    Await.layout(a.getWindow().getDecorView());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|口语发音错误|评分过高|评分过低|其他|"));
    assertFalse(a.findViewById(R.id.speaking_feedback_post).isEnabled());
    ((EditText) a.findViewById(R.id.speaking_feedback_et)).setText("读音不对");
    assertTrue(a.findViewById(R.id.speaking_feedback_post).isEnabled());
  }
}
