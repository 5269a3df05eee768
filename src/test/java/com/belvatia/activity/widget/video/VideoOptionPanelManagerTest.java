package com.belvatia.activity.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.CourseVideoBean;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course video's question panels: a question of a type that has no panel is passed over, as an empty one is. */
@RunWith(RobolectricTestRunner.class)
public class VideoOptionPanelManagerTest {
  private int passedOver;

  private VideoOptionPanelManager manager() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    VideoOptionPanelManager m = new VideoOptionPanelManager(a, Robolectric.buildAttributeSet().build());
    m.setCallback(new VideoOptionPanelManager.VideoOptionPanelCallback() {
      @Override public void onQuestionsEmpty() { passedOver++; }
      @Override public void onCountDownStateChanged(boolean enable) { }
      @Override public void onQuestionAnswered() { }
      @Override public void onPanelReady() { }
    });
    return m;
  }

  private static CourseVideoBean.VideoQuestionWrapper question(int type) {
    return new Gson().fromJson("{\"start_time\":5,\"end_time\":6,\"countdown\":0,\"question_list\":[{\"id\":1,\"qid\":1,"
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
    later.setData(question(2));
    assertEquals(2, passedOver);
    assertEquals(0, shown.getChildCount());
  }
}
