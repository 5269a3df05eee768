/*
 * Runs the special-exercise practice two ways. First it goes through the point grid and ok_button
 * with the server's questions; then three questions are put straight into the static Similar list.
 * Each answer is a tap on radio1 followed by nextsubject, and the last nextsubject leads to the
 * score shown in scoreTextBig.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Special exercise: a math point, confirmed, opens the server's questions for it to practise; one right of two scores 50. */
@RunWith(RobolectricTestRunner.class)
public class SpecialExciseActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void pointOpensItsPractice() throws Exception {
    GPUtils.grade = "一年级";
    Activity special = screens.start(SpecialExciseActivity.class, new Intent());
    ((GridView) special.findViewById(R.id.math_gridview)).performItemClick(null, 0, 0);
    // The grid click just above selects the first math point, and ok_button then opens its
    // practice.
    Activity practice = Await.tap(special, "ok_button");

    assertEquals(ShowWrongActivity.class, practice.getClass());
    assertEquals(2, ShowWrongActivity.Similar.size());
    Await.tap(practice, "radio1"); // B, right
    Await.tap(practice, "nextsubject"); // 下一题
    Await.tap(practice, "radio1"); // B, the answer is A
    Await.tap(practice, "nextsubject"); // 查看得分
    assertEquals("50", ((TextView) practice.findViewById(R.id.scoreTextBig)).getText().toString());
  }

  @Test
  public void threeRightOfThreeScoresFullMarks() throws Exception {
    GPUtils.grade = "一年级";
    // Similar is static, so it is emptied first; any questions left from an earlier start would
    // change the count and the score.
    ShowWrongActivity.Similar.clear();
    for (int i = 0; i < 3; i++) {
      com.belvatia.VolleyResponseModel.Content q = new com.belvatia.VolleyResponseModel.Content();
      // Every question is single choice with answer B, so radio1, the B option, is right each
      // time.
      q.titleId = "300" + i; q.titleType = "single_choice"; q.subject = "数学"; q.keyPoint = "加法";
      q.titleStem = "<p>1+1=?</p>"; q.titleAnalysis = ""; q.titleResult = "B";
      q.titleAOption = "1"; q.titleBOption = "2"; q.titleCOption = "3"; q.titleDOption = "4";
      q.correctCount = "0"; q.incorrectCount = "0"; q.contentType = "new"; q.ResultType = "undo";
      ShowWrongActivity.Similar.add(q);
    }
    Activity practice = screens.start(ShowWrongActivity.class,
        new Intent().putExtra("flag", "similar").putExtra("request", "special").putExtra("position", 0));
    for (int i = 0; i < 3; i++) {
      Await.tap(practice, "radio1"); // B, right
      Await.tap(practice, "nextsubject"); // 下一题, at the last 查看得分
    }
    // All three answers are right, so the score is 100, against 50 for one right of two in the
    // test above.
    assertEquals("100", ((TextView) practice.findViewById(R.id.scoreTextBig)).getText().toString());
  }
}
