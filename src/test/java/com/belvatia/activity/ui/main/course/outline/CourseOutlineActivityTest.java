/*
 * Opens the outline of course 1001, checks that lesson 2's row shows its number, title and dated
 * weekday, and taps that lesson.
 */
package com.belvatia.activity.ui.main.course.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The course outline lists the lessons with their dates; a lesson of a bought course sends the child to the class tab. */
@RunWith(RobolectricTestRunner.class)
public class CourseOutlineActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void boughtCoursesLessonLeadsToClass() throws Exception {
    Activity a = screens.start(CourseOutlineActivity.class, new Intent().putExtra("courseId", 1001));
    String t = StudyScreens.texts(a);
    // The row's number, title and date must appear as adjacent texts.
    assertTrue(t, t.contains("|2|第2课 听听，秋的声音|12月02日周三|"));
    Await.tap(a, "第2课 听听，秋的声音");
    // For a bought course, the tap shows a dialog pointing to the class tab instead of opening the
    // lesson.
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
    assertEquals("请到\"上课\"页上课", message.getText().toString());
  }
}
