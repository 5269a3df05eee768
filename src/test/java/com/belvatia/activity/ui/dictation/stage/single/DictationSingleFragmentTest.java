package com.belvatia.activity.ui.dictation.stage.single;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.DictationListBean;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictationSingleFragmentTest {
  @Rule public StudyScreens screens = new StudyScreens(); // the app's clients take the stand-in server's address once

  /** The recogniser stand-in reads nothing: only a character taken whatever is read counts, and the stroke count comes first. */
  @Test
  public void aCharacterIsMarkedByItsStrokeCountThenByWhatIsRead() {
    assertEquals("1", written("一", "[1]", 1)); // one stroke, taken as "一" whatever is read
    assertEquals("0", written("一", "[1]", 2)); // two strokes: wrong though "一" is taken
    assertEquals("0", written("树", "[9]", 9)); // nine strokes, but read as something else
  }

  private static String written(String character, String strokes, int count) {
    DictationListBean.Word word = new DictationListBean.Word(1, 1, character, "", strokes, null, "", false,
        0, -1, null, false, 1, 1, false);
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DictationSingleFragment.Factory.newInstance(word, true)).commitNow();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View pad = host.findViewById(R.id.hwv_stage);
    for (int i = 0; i < count; i++) {
      long t = SystemClock.uptimeMillis();
      pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10 + i, 0));
      pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 10 + i, 0));
      pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 10 + i, 0));
    }
    host.findViewById(R.id.sb_control).performClick();
    return word.getAnswer();
  }
}
