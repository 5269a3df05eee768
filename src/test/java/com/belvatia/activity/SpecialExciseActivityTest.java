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
    Activity practice = Await.tap(special, "ok_button");

    assertEquals(ShowWrongActivity.class, practice.getClass());
    assertEquals(2, ShowWrongActivity.Similar.size());
    Await.tap(practice, "radio1"); // B, right
    Await.tap(practice, "nextsubject"); // 下一题
    Await.tap(practice, "radio1"); // B, the answer is A
    Await.tap(practice, "nextsubject"); // 查看得分
    assertEquals("50", ((TextView) practice.findViewById(R.id.scoreTextBig)).getText().toString());
  }
}
