package com.belvatia.activity.ui.subject.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.result.subjectexam.SubjectExamResultActivity;
import com.belvatia.activity.ui.sketch.SketchRecordStore;
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubjectExamActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** From the class page's unit exam row (not taken yet) through its start page into the exam. */
  private Activity beginExam() throws Exception {
    Activity clazz = screens.start(SubjectClassActivity.class, new Intent().putExtra("subject", 1).putExtra("bookId", 1001)
        .putExtra("classId", 2002).putExtra("classTitle", "Lesson 2").putExtra("subTitle", "p. 6"));
    RecyclerView rows = clazz.findViewById(R.id.contentRecycler);
    Await.layout(rows);
    rows.findViewHolderForAdapterPosition(5).itemView.performClick();
    Activity start = screens.start(SubjectExamStartActivity.class, shadowOf(clazz).getNextStartedActivity());
    String t = StudyScreens.texts(start);
    assertTrue(t, t.contains("|Unit exam 试卷|10|3|"));
    return Await.tap(start, "begin");
  }

  @Test
  public void anAnsweredExamIsHandedInAndScored() throws Exception {
    Activity exam = beginExam();
    // Each question is opened from the question list (indexTv), which turns the page at once; "next" slides the pager.
    for (String tap : new String[] {"B.", "indexTv", "2", "正确", "indexTv", "3", "next"}) Await.tap(exam, tap);
    Activity result = Await.tap(exam, "submit");
    assertEquals(SubjectExamResultActivity.class, result.getClass());
    String t = StudyScreens.texts(result);
    assertTrue(t, t.contains("|1|2|3|共完成3道题，答对2个，答错1个|"));
    // 67 points light one star.
    ViewGroup stars = result.findViewById(R.id.starResultLl);
    int lit = 0;
    for (int i = 0; i < stars.getChildCount(); i++)
      if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_result_star_on) lit++;
    assertEquals(1, lit);
  }

  /** An exam shows nothing of a pick's result: a wrong pick leaves the question's page where it is, as a right one does. */
  @Test
  public void aWrongPickLeavesThePageInPlace() throws Exception {
    Activity exam = beginExam();
    NestedScrollView page = exam.findViewById(R.id.course_scroll_view_choice); // the first question's, taller than the screen
    page.setSmoothScrollingEnabled(false); // a scroll lands at once
    Await.tap(exam, "A.");
    StartProgram.settle();
    assertEquals(0, page.getScrollY());
  }

  @Test
  public void handingInWithUnansweredQuestionsAsksFirst() throws Exception {
    Activity exam = beginExam();
    Await.tap(exam, "B.");
    Await.tap(exam, "indexTv"); // the question list with its hand-in button
    assertEquals(exam, Await.tap(exam, "submit"));
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
    assertEquals("还有题目未完成，确认要提交吗？", message.getText().toString());
  }

  @Test
  public void theExamIsHandedInUnaskedWhenTheTimeRunsOut() throws Exception {
    Activity exam = screens.start(SubjectExamActivity.class,
        new Intent().putExtra("contentId", 3006).putExtra("time", 2).putExtra("count", 3).putExtra("subject", 1));
    Await.until(() -> shadowOf(exam).peekNextStartedActivity() != null);
    assertEquals(SubjectExamResultActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void scratchWorkStaysWithItsQuestion() throws Exception {
    Activity exam = screens.start(SubjectExamActivity.class,
        new Intent().putExtra("contentId", 3006).putExtra("time", 600).putExtra("count", 3).putExtra("subject", 1));
    Activity sketch = Await.tap(exam, "scratchLl");
    Await.tap(sketch, "fl_sketch_guide"); // the first visit's guide lies over the paper until tapped away
    View paper = sketch.findViewById(R.id.sketch);
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
      paper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40 + action * 30, 60 + action * 20, 0));
    Await.tap(sketch, "iv_close");
    assertEquals(1, SketchRecordStore.INSTANCE.getRecords().size());
    Await.tap(exam, "next"); // the next question starts on clean paper
    assertEquals(0, SketchRecordStore.INSTANCE.getRecords().size());
  }

  @Test
  public void aReportsQuestionReopensWithItsAnalysis() throws Exception {
    // The extras the report's question numbers pass: analysis mode (1), no time limit, question 1.
    Activity exam = screens.start(SubjectExamActivity.class, new Intent().putExtra("contentId", 3006).putExtra("time", -1)
        .putExtra("count", 3).putExtra("mode", 1).putExtra("initIndex", 0).putExtra("subject", 1));
    String t = StudyScreens.texts(exam);
    assertTrue(t, t.contains("|回答正确|正确答案是：B |解析|"));
    assertEquals(View.GONE, exam.findViewById(R.id.timer).getVisibility());
  }
}
