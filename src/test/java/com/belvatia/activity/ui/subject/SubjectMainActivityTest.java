/*
 * Exercises the subject page for subject 1, built through open(). A tap on a lesson row leads to
 * the class page, and a tap there leads to an exercise. A back press before 180 s of recorded
 * study keeps the page open and shows the time left. With enough study, the two red packets are
 * claimed through the recorded server requests. The tests that use the shared learn-seconds
 * counter under "chinese" first bring it to a target value and then subtract that same target in
 * finally.
 */
package com.belvatia.activity.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.config.MmkvPreferences;
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity;
import com.belvatia.activity.ui.subject.exercise.SubjectExerciseActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubjectMainActivityTest {
  /**
   * Each test runs inside this rule, and the tests read screen text and recorded requests through
   * its static helpers.
   */
  @Rule public StudyScreens screens = new StudyScreens();

  /** The subject page, loaded; its hint animations repeat without end, so frames run only as the clock moves (Robolectric resets this after the test). */
  private static ActivityController<SubjectMainActivity> open() throws Exception {
    // The pause is set before the build so that setup() runs no frames either.
    ShadowChoreographer.setPaused(true);
    // setup() takes the page through create, start and resume; the extra selects subject 1, whose
    // book and lessons the texts below list.
    ActivityController<SubjectMainActivity> main = Robolectric.buildActivity(SubjectMainActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), SubjectMainActivity.class).putExtra("subject", 1)).setup();
    // Called after setup so the loaded rows are in place before any test reads or clicks them.
    StartProgram.settle();
    return main;
  }

  @Test
  public void aLessonOfTheBookOpensItsContents() throws Exception {
    ActivityController<SubjectMainActivity> main = open();
    // Stays null until the class page is built, so finally destroys it only when it exists.
    ActivityController<SubjectClassActivity> clazz = null;
    try {
      String t = StudyScreens.texts(main.get());
      // texts joins the screen's strings with "|", so this checks both the content and the order
      // of header, units and lessons.
      assertTrue(t, t.contains("|Edition A|Grade 1, Term 1|Unit 1|Lesson 1|Lesson 2|Unit 2|Lesson 3|"));
      // Row 2 is "Lesson 2" (row 0 is the unit header).
      RecyclerView list = main.get().findViewById(R.id.clazzRecycler);
      list.findViewHolderForAdapterPosition(2).itemView.performClick();
      Intent next = shadowOf(main.get()).getNextStartedActivity();
      // The default of -1 makes the check fail if the click started an activity without a classId.
      assertEquals(2002, next.getIntExtra("classId", -1));

      clazz = Robolectric.buildActivity(SubjectClassActivity.class, next).setup();
      StartProgram.settle();
      RecyclerView contents = clazz.get().findViewById(R.id.contentRecycler);
      // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so the
      // content list is laid out before the click.
      Await.layout(contents);
      t = StudyScreens.texts(clazz.get());
      assertTrue(t, t.contains("|Lesson 2|p. 6|Video 1: the lesson|Video 2: practice|"));
      assertTrue(t, t.contains("|Dictation|12 words|Unit test|10 questions|Lesson practice|3 questions|"));
      // The practice row (header, videos, dictation, unit test, practice) opens its exercise.
      contents.findViewHolderForAdapterPosition(4).itemView.performClick();
      Intent exercise = shadowOf(clazz.get()).getNextStartedActivity();
      assertEquals(SubjectExerciseActivity.class.getName(), exercise.getComponent().getClassName());
      // 3005 is the exercise id that SubjectExerciseActivityTest also opens.
      assertEquals(3005, exercise.getIntExtra("id", -1));
    } finally {
      main.destroy();
      // Both controllers are destroyed so neither page keeps running into the next test.
      if (clazz != null) clazz.destroy();
    }
  }

  @Test
  public void leavingBeforeThreeMinutesOfStudyTellsTheTimeLeft() throws Exception {
    // Clears the alert flag so the back press can show the three-minute alert in this run.
    MmkvPreferences.INSTANCE.setSubjectBackAlertThreeMinus(false);
    // Adding (100 − current) leaves the counter at exactly 100 seconds, whatever earlier tests
    // left there.
    MmkvPreferences.INSTANCE.addLearnSeconds("chinese", 100 - MmkvPreferences.INSTANCE.getLearnSeconds("chinese"));
    ActivityController<SubjectMainActivity> main = open();
    try {
      // The stand-in's three-minute task is not done: the first back press stays and shows what is left of 180 s.
      main.get().onBackPressed();
      assertFalse(main.get().isFinishing());
      // The view is looked up before its text is set, and it is read again after the clock moves.
      TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
      // The dialog fills in its text when its window is attached, on the next frame.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // 180 − 100 = 80 seconds left, which shows as one minute twenty seconds.
      assertEquals("今天再学习1分钟20秒\n最高可获得9.9奖学金哦～", message.getText().toString());
    } finally {
      main.destroy();
      // Takes back the 100 seconds set at the start.
      MmkvPreferences.INSTANCE.addLearnSeconds("chinese", -100);
    }
  }

  @Test
  public void afterThreeMinutesOfStudyBothRedPacketsAreClaimed() throws Exception {
    // 200 seconds is past the 180 needed, so the three-minute packet is claimable when the page
    // opens.
    MmkvPreferences.INSTANCE.addLearnSeconds("chinese", 200 - MmkvPreferences.INSTANCE.getLearnSeconds("chinese"));
    ActivityController<SubjectMainActivity> main = open();
    try {
      SubjectMainActivity a = main.get();
      TextView available = a.findViewById(R.id.availableTv);
      assertEquals("可领取", available.getText().toString()); // the three-minute task's packet
      Await.tap(a, "clAvailable");
      // claimed: the book's packets show, the first lesson's (server state 1) ready to open
      Await.until(() -> available.getText().toString().equals("已读完1本，打开红包"));
      // Requests are recorded as method, path and parameters; the whole list is the failure
      // message.
      assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().contains("POST /api/app_client/scholarship/three_minutes_task task_id=103"));
      TextView wish = ShadowDialog.getLatestDialog().findViewById(R.id.scholarship_opened_desc_tv); // what is left until the wish
      // The dialog's text is the wish_this_book_review string with 7.4 filled in.
      assertEquals(a.getString(R.string.wish_this_book_review, "7.4"), wish.getText().toString());
      // The second tap on the same view now opens the first lesson's packet.
      Await.tap(a, "clAvailable");
      ImageView first = a.findViewById(R.id.redPacketOne);
      Await.until(() -> shadowOf(first.getDrawable()).getCreatedFromResId() == R.drawable.ic_have_get);
      // The book id and type 1 name the first lesson's packet of book 1001.
      assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().contains("POST /api/app_client/course_book/post_course_book_task book_id=1001&type=1"));
      assertEquals(R.drawable.ic_have_get, shadowOf(first.getDrawable()).getCreatedFromResId());
    } finally {
      main.destroy();
      MmkvPreferences.INSTANCE.addLearnSeconds("chinese", -200);
    }
  }
}
