package com.belvatia.activity.ui.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.widget.sketch.SketchView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scratch paper: a stroke drawn and closed is there again when the paper reopens, until the next question clears it. */
@RunWith(RobolectricTestRunner.class)
public class SketchActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void strokesOutliveThePaperUntilTheNextQuestion() throws Exception {
    Activity a = screens.start(SketchActivity.class, new Intent());
    SketchView sketch = a.findViewById(R.id.sketch);
    long t = SystemClock.uptimeMillis();
    sketch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    sketch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
    sketch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 40, 0));
    assertTrue(a.findViewById(R.id.iv_previous).isEnabled());
    Await.tap(a, "fl_sketch_guide"); // the first visit's guide lies over the paper until tapped away
    Await.tap(a, "iv_close");
    assertTrue(a.isFinishing());

    SketchView again = screens.start(SketchActivity.class, new Intent()).findViewById(R.id.sketch);
    assertEquals(1, again.getRecords().size());
    SketchManager.INSTANCE.clear(); // the exercise's next question
    assertEquals(0, SketchRecordStore.INSTANCE.getRecords().size());
  }
}
