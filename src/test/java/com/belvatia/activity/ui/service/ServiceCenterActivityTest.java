/*
 * Starts the service center and looks for one question and one answer among its flattened texts.
 * It then clicks the feedback and online-service buttons in turn. Each click is followed at once
 * by taking the next started activity, so the second check sees only the online-service start.
 */
package com.belvatia.activity.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.feedback.XXBFeedbackActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service center lists the server's common questions with their answers and leads on to feedback and the online service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCenterActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsQuestionsAndLeadsOn() throws Exception {
    Activity a = screens.start(ServiceCenterActivity.class, new Intent());
    String t = StudyScreens.texts(a);
    // Both texts are matched with bars on each side, so each must be a whole text of its own
    // rather than part of a longer one.
    assertTrue(t, t.contains("|如何切换年级和教材版本？|") && t.contains("|学习记录保存在账号里，到期后仍可查看。|"));
    a.findViewById(R.id.feedback).performClick();
    assertEquals(XXBFeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    a.findViewById(R.id.sb_online).performClick();
    assertEquals(QiyuMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}
