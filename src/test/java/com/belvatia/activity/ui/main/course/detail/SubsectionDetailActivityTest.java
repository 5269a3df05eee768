/*
 * Opens the detail screen of lesson 2001 for course 1 and checks that the heading over the modules
 * is followed by the classroom-task and live-lesson modules, in that order.
 */
package com.belvatia.activity.ui.main.course.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lesson's detail: the heading over its modules, then each module. */
@RunWith(RobolectricTestRunner.class)
public class SubsectionDetailActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theModulesHaveTheirHeading() throws Exception {
    Activity a = screens.start(SubsectionDetailActivity.class, new Intent().putExtra("courseId", 1)
        .putExtra("subsectionId", 2001).putExtra("courseDate", "2026-12-01"));
    String shown = StudyScreens.texts(a);
    // The texts are joined between bars, so these three labels must sit next to each other in this
    // order. The full text is the failure message.
    assertTrue(shown, shown.contains("|学习资料|课堂任务|直播课|"));
  }
}
