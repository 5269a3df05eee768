/*
 * Starts SubClassAdjustActivity for course 1 and taps a lesson by its title. It then clicks that
 * lesson's visible confirm view, reads and accepts the confirmation dialog, and checks the toast
 * and result code the screen finishes with.
 */
package com.belvatia.activity.ui.main.course.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Moving the course on to a picked lesson: the lesson is confirmed, the schedule is updated and the caller hears of it. */
@RunWith(RobolectricTestRunner.class)
public class SubClassAdjustActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void pickedLessonBecomesTheProgress() throws Exception {
    Activity a = screens.start(SubClassAdjustActivity.class, new Intent().putExtra("courseId", 1));
    Await.tap(a, "第2课 听听，秋的声音");
    // More than one view can carry section_adjust_confirm. The loop keeps the last one that is
    // touchable and shown; if none is found, row stays null and performClick fails the test.
    View row = null;
    for (View v : a.getWindow().getDecorView().getTouchables())
      if (v.getId() == R.id.section_adjust_confirm && v.isShown()) row = v;
    row.performClick();
    // Idling the main looper runs the work the click posted, so the dialog exists before its
    // message is read.
    shadowOf(Looper.getMainLooper()).idle();
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
    assertTrue(message.getText().toString(), message.getText().toString().startsWith("确定调整进度到第2课 听听，秋的声音"));
    Await.tap(a, "确定");
    // The screen finishes only after the change goes through, so the test waits for isFinishing
    // before checking the toast.
    Await.until(a::isFinishing);
    assertEquals("课程已调整", ShadowToast.getTextOfLatestToast());
    // 1003 is the result code the caller receives as notice of the change.
    assertEquals(1003, shadowOf(a).getResultCode());
  }
}
