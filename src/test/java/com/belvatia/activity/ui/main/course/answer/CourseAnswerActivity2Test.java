/*
 * Takes a signed-in child from the lesson detail screen into the exercise and then the exam.
 * Answers are given by clicking choices and the next button, and the test waits for each
 * SectionResultDialog before going on, ending on the report screen. A second test builds an
 * exercise module from JSON and starts CourseResultActivity directly to check how the right count
 * appears. Both tests start their screens through the StudyScreens rule.
 */
package com.belvatia.activity.ui.main.course.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity;
import com.belvatia.activity.ui.result.course.CourseResultActivity;
import com.belvatia.activity.widget.dialog.SectionResultDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in child does a lesson's exercise and exam: the exercise's result counts the right answers, and the lesson ends on its report. */
@RunWith(RobolectricTestRunner.class)
public class CourseAnswerActivity2Test {
  @Rule public StudyScreens screens = new StudyScreens();

  /**
   * Clicks the choice at index option, or none when option is negative, then next. It then idles
   * the main looper so the next question or dialog is in place before the following call. The
   * choice must come before next, or the question is submitted unanswered.
   */
  private static void answer(Activity a, int option) {
    ViewGroup choices = a.findViewById(R.id.ecp_choices);
    if (option >= 0) choices.getChildAt(option).performClick();
    a.findViewById(R.id.next).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void answeredLessonEndsOnItsReport() throws Exception {
    AppLike.instance.setGuest(false);
    // The three extras pick the lesson, and tapping the exercise entrance returns the screen it
    // opens, which the answers then go to.
    Activity a = Await.tap(screens.start(SubsectionDetailActivity.class, new Intent().putExtra("courseId", 1001)
        .putExtra("subsectionId", 2001).putExtra("courseDate", "2026-12-01")), "课后练习");
    answer(a, 1); // 3 + 4 = ? : B (7), right
    answer(a, 0); // 1 米 = 100 厘米 : true, right
    // The third question is a blank: answerText opens its input, the first next submits it empty,
    // and the second next moves on.
    for (String tap : new String[] {"answerText", "next", "next"}) Await.tap(a, tap); // 9 - 5 = ( ) opened, submitted empty, then on
    Await.until(() -> ShadowDialog.getLatestDialog() instanceof SectionResultDialog);
    TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_result_tip);
    // Three questions with two right: the two choices are right and the empty blank counts as
    // wrong.
    assertEquals("共3题，答对2题", tip.getText().toString());

    a = Await.tap(a, "下一节");
    assertTrue(StudyScreens.texts(a).contains("|考试|"));
    // This dialog is kept so the wait below can tell the exam's result dialog apart from the
    // exercise's.
    Dialog exercise = ShadowDialog.getLatestDialog();
    // A negative option clicks no choice, so each exam question is submitted unanswered.
    for (int i = 0; i < 2; i++) answer(a, -1); // the exam left unanswered
    for (String tap : new String[] {"answerText", "next", "next"}) Await.tap(a, tap); // its blank too
    Await.until(() -> ShadowDialog.getLatestDialog() instanceof SectionResultDialog && ShadowDialog.getLatestDialog() != exercise);
    a = Await.tap(a, "完成");
    assertEquals(CourseResultActivity.class, a.getClass());
    // The report shows two stars for the whole lesson after the exercise's two right answers and
    // an empty exam.
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("获得2颗星"));
    TextView share = a.findViewById(R.id.share); // the lesson's scholarship not yet taken: the report's button takes it
    assertTrue(share.isShown());
    assertEquals("领取奖学金", share.getText().toString());
  }

  @Test
  public void allRightExerciseShowsNoRightCountOnTheReport() throws Exception {
    // Gson builds the module directly with type 6, score 100, 3 stars and 3 of 3 questions
    // finished; question_count is given as a string in this JSON.
    SubSectionDetailBean2.Content exercise = new Gson().fromJson(
        "{\"type\": 6, \"score\": 100, \"stars\": 3, \"question_count\": \"3\", \"finished_question_count\": 3}", SubSectionDetailBean2.Content.class);
    Activity a = screens.start(CourseResultActivity.class, new Intent().putParcelableArrayListExtra("modules", new ArrayList<>(Collections.singletonList(exercise))));
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|共3道题|"));
    assertFalse(a.findViewById(R.id.tv_topic_right_count).isShown()); // 3 of 3 right: no "，答对3道"
  }
}
