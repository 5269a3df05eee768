/*
 * Follows a lesson video from the detail screen into the answer screen's player, then tries to
 * cast it. Tapping the detail's video cover only records the intent it started, so the test starts
 * CourseAnswerActivity2 with that intent itself. After the "继续" data prompt, the player must show
 * the video's title and a pause control. The casting manager is then initialised, and a tap on the
 * cast button must end with the no-device message.
 */
package com.belvatia.activity.ui.main.course.answer.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.lelink.LelinkManager;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A lesson's video plays in the answer screen's player, after the mobile-data prompt, under the video's name; casting it finds no device. */
@RunWith(RobolectricTestRunner.class)
public class VideoContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void lessonVideoPlaysAfterTheDataPrompt() throws Exception {
    // The detail screen is opened as a signed-in user, not a guest.
    AppLike.instance.setGuest(false);
    Activity detail = screens.start(SubsectionDetailActivity.class, new Intent().putExtra("courseId", 1001)
        .putExtra("subsectionId", 2001).putExtra("courseDate", "2026-12-01"));
    View cover = detail.findViewById(R.id.content_video_cover_iv);
    while (!cover.isClickable()) cover = (View) cover.getParent();
    cover.performClick();
    // Robolectric records the intent from the click but does not launch it, so the test starts the
    // next screen from that intent by hand.
    Activity a = screens.start(CourseAnswerActivity2.class, shadowOf(detail).getNextStartedActivity());
    a = Await.tap(a, "继续");
    // Passing the joined texts as the assertion message prints the whole screen if the title or
    // the pause control is missing.
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|课文朗读：秋天的雨|") && StudyScreens.texts(a).contains("|暂停|"));

    LelinkManager.Companion.getInstance().init(RuntimeEnvironment.getApplication()); // as the main screen does on its start
    button(a.getWindow().getDecorView(), "投屏").performClick(); // the player's controls, shown or not
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // a frame attaches the holder, which then shows the search's end
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|未搜索到设备|"));
  }

  /**
   * Uses the same depth-first walk, matching the first TextView whose text equals the label
   * exactly. contentEquals compares the CharSequence without converting it to a String first.
   */
  private static View button(View v, String text) {
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View f = button(((ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? v : null;
  }
}
