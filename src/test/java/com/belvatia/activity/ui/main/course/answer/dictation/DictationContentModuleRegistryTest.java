package com.belvatia.activity.ui.main.course.answer.dictation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.belvatia.activity.ui.result.course.CourseResultActivity;
import com.google.gson.Gson;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictationContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aCoursesDictationIsWrittenInTheAnswerScreenAndItsMarksReachTheCourseResult() throws Exception {
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    modules.add(new Gson().fromJson("{\"id\":7002,\"type\":1}", SubSectionDetailBean2.Content.class));
    Activity a = screens.start(CourseAnswerActivity2.class, new Intent().putParcelableArrayListExtra("modules", modules));
    assertEquals("听写（1/3）", ((TextView) a.findViewById(R.id.tv_toolbar_title)).getText().toString());
    stroke(a.findViewById(R.id.hwv_stage)); // 一, in one stroke: right
    for (int i = 0; i < 6; i++) a = Await.tap(a, "sb_control"); // submit and go on; 二 and 三 are left empty
    Activity result = Await.tap(a, "下一步"); // the content's result dialog
    assertEquals(CourseResultActivity.class, result.getClass());
    SubSectionDetailBean2.Content done = result.getIntent().<SubSectionDetailBean2.Content>getParcelableArrayListExtra("modules").get(0);
    assertEquals(1, done.getRightCount());
    assertEquals(33, done.getScore()); // the mean of 100, 0 and 0
  }

  private static void stroke(View v) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 10, 0));
  }
}
