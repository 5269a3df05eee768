/*
 * Runs the math sync exercises from the list to the score. A list row's click starts the question
 * screen only as an intent Robolectric records, and StartProgram then starts that intent. The
 * questions sit in the static HomeFrag.TitleList, which the test reads to check the stem, the
 * result of an answer and how many questions a lesson loads. Await.until waits for a condition,
 * and Await.tap taps by id name or shown text.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.belvatia.frag.HomeFrag;
import com.belvatia.main.flash.impl.BaseFlashItemView;
import com.belvatia.main.flash.impl.ClassNameItemView;
import com.belvatia.model.IconBean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A subject list's row opens its questions; each choice is checked against the answer, and the fifth leads to the score. */
@RunWith(RobolectricTestRunner.class)
public class SujectDetailsActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void rowOpensItsQuestionAndChecksTheChoice() throws Exception {
    Activity sync = screens.start(AllExerciseSpecialSubjectActivity.class, new Intent().putExtra(IconBean.CATEGORY, "数学同步"));
    ListView list = sync.findViewById(R.id.lv_title);
    // The adapter's count includes header and footer views, so a real row exists only when the
    // count exceeds both.
    Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    ((BaseFlashItemView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).main.performClick();
    // The row's click is recorded, not run; the recorded intent is taken here to start the
    // question screen.
    Activity question = StartProgram.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

    assertEquals("3 + 4 = ?", HomeFrag.TitleList.get(0).titleStem);
    Await.tap(question, "radio1"); // 7
    Await.tap(question, "nextsubject");
    // Checking an answer marks that question done in the shared list.
    assertEquals("done", HomeFrag.TitleList.get(0).ResultType);
    // With the first question, these four make five, of which four are right.
    for (String choice : new String[] {"radio1", "radio2", "radio0", "radio3"}) { // the second one wrong
      Await.tap(question, "nextsubject"); // 下一题
      Await.tap(question, choice);
      Await.tap(question, "nextsubject");
    }
    Await.tap(question, "nextsubject"); // 查看得分
    // Four of five right at 100 / 5 each gives 4 × 20 = 80.
    assertEquals(80, ((SujectDetailsActivity) question).getLastScore());
    assertNotNull(question.findViewById(R.id.wholeTime)); // the score page
    Await.tap(question, "完成"); // the score is sent and the page closes
    assertTrue(question.isFinishing());
  }

  @Test
  public void lessonOpensItsQuestions() throws Exception {
    Activity sync = screens.start(AllExerciseSpecialSubjectActivity.class, new Intent().putExtra(IconBean.CATEGORY, "数学同步"));
    ListView lessons = sync.findViewById(R.id.list);
    // A count above 1 makes sure a row at position 1 exists before it is built.
    Await.until(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() > 1);
    ((ClassNameItemView) lessons.getAdapter().getView(1, null, lessons)).contentLayout.performClick(); // 1 加法
    // This click starts its screen later, so the test waits until Robolectric has recorded the
    // intent before taking it.
    Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    StartProgram.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

    // The lesson's questions fill the static list: five, the first a single choice.
    assertEquals(5, HomeFrag.TitleList.size());
    assertEquals("single_choice", HomeFrag.TitleList.get(0).titleType);
  }
}
