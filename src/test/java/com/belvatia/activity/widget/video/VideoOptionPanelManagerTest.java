/*
 * Drives VideoOptionPanelManager through setData with question wrappers parsed by Gson, and
 * watches its callback through two fields of the test instance. One test checks that a
 * question_type 2 question is reported through onQuestionsEmpty and leaves video_contain empty,
 * even after a type-1 question had put a VideoInteractOptionAndChoicePanel there. The other two
 * check that pauseCountDown holds a count-down through six seconds of looper time, both when it
 * comes with a second question and when resumeCountDown was called while it ran.
 */
package com.belvatia.activity.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.CourseVideoBean;
import com.google.gson.Gson;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The course video's question panels: a question of a type that has no panel is passed over, as an empty one is. */
@RunWith(RobolectricTestRunner.class)
public class VideoOptionPanelManagerTest {
  /**
   * Counts onQuestionsEmpty calls; it is shared by every manager built in one test, so the second
   * manager of the first test brings it to 2.
   */
  private int passedOver;
  /**
   * Set once any callback reports the count-down disabled; a paused count-down must leave it
   * false.
   */
  private boolean countDownEnded;

  private VideoOptionPanelManager manager() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    VideoOptionPanelManager m = new VideoOptionPanelManager(a, Robolectric.buildAttributeSet().build());
    m.setCallback(new VideoOptionPanelManager.VideoOptionPanelCallback() {
      @Override public void onQuestionsEmpty() { passedOver++; }
      @Override public void onCountDownStateChanged(boolean enable) { if (!enable) countDownEnded = true; }
      @Override public void onQuestionAnswered() { }
      @Override public void onPanelReady() { }
    });
    return m;
  }

  private static CourseVideoBean.VideoQuestionWrapper question(int type) {
    return question(type, 0);
  }

  /**
   * Builds a wrapper with one question of the given type, choices "6" and "7", shown from 5 to 6,
   * with the given countdown.
   */
  private static CourseVideoBean.VideoQuestionWrapper question(int type, int countDown) {
    return new Gson().fromJson("{\"start_time\":5,\"end_time\":6,\"countdown\":" + countDown + ",\"question_list\":[{\"id\":1,\"qid\":1,"
        + "\"question_type\":" + type + ",\"choice_body\":[\"6\",\"7\"]}]}", CourseVideoBean.VideoQuestionWrapper.class);
  }

  @Test
  public void aQuestionOfAnotherTypeIsPassedOver() {
    VideoOptionPanelManager first = manager();
    first.setData(question(2));
    assertEquals(1, passedOver);
    assertEquals(0, ((ViewGroup) first.findViewById(R.id.video_contain)).getChildCount());

    VideoOptionPanelManager later = manager();
    later.setData(question(1));
    ViewGroup shown = later.findViewById(R.id.video_contain);
    assertTrue(shown.getChildAt(0) instanceof VideoInteractOptionAndChoicePanel);
    // A type-2 question after the type-1 one clears the container the panel had filled.
    later.setData(question(2));
    assertEquals(2, passedOver);
    assertEquals(0, shown.getChildCount());
  }

  /** A question with a count-down after one without: pausing the video holds its count-down. */
  @Test
  public void aLaterQuestionsCountDownPauses() {
    VideoOptionPanelManager m = manager();
    m.setData(question(1, 0));
    // The first question has a countdown of 0; this second one brings a countdown of 5.
    m.setData(question(1, 5));
    m.pauseCountDown();
    // Six seconds is more than the countdown of 5, so without the pause it would have ended and
    // set the flag.
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    assertFalse(countDownEnded);
  }

  /** A count-down started again while it runs (resumed without a pause) leaves no second one running past a pause. */
  @Test
  public void aRestartedCountDownPausesWhole() {
    VideoOptionPanelManager m = manager();
    m.setData(question(1, 5));
    // Resuming without a pause starts the count-down again while it still runs; the pause after it
    // must hold all of it.
    m.resumeCountDown();
    m.pauseCountDown();
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    assertFalse(countDownEnded);
  }
}
