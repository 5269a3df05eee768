package com.belvatia.activity.ui.main.course.answer.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lesson's video opens in the answer screen's player, after the mobile-data prompt, under the video's name. */
@RunWith(RobolectricTestRunner.class)
public class VideoContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void lessonVideoPlaysAfterTheDataPrompt() throws Exception {
    AppLike.instance.setGuest(false);
    Activity detail = screens.start(SubsectionDetailActivity.class, new Intent().putExtra("courseId", 1001)
        .putExtra("subsectionId", 2001).putExtra("courseDate", "2026-12-01"));
    View cover = detail.findViewById(R.id.content_video_cover_iv);
    while (!cover.isClickable()) cover = (View) cover.getParent();
    cover.performClick();
    Activity a = screens.start(CourseAnswerActivity2.class, shadowOf(detail).getNextStartedActivity());
    a = Await.tap(a, "继续");
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|课文朗读：秋天的雨|"));
  }
}
