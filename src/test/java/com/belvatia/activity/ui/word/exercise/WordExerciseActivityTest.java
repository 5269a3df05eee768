package com.belvatia.activity.ui.word.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.event.WordUnitNotifyBean;
import com.belvatia.activity.ui.word.learn.LearnWordActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordExerciseActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  public static class Posted {
    public final List<WordUnitNotifyBean> got = new ArrayList<>();

    @Subscribe
    public void on(WordUnitNotifyBean b) {
      got.add(b);
    }
  }

  @Test
  public void theWordsChoicesThenTimeUpPostTheUnitsLogAndClose() throws Exception {
    Activity learn = screens.start(LearnWordActivity.class, new Intent().putExtra("unitId", 101).putExtra("unitName", "Unit 1"));
    for (int i = 0; i < 50 && !StudyScreens.texts(learn).contains("|hello|"); i++) { // the words may still be loading
      Thread.sleep(100);
      idle(0);
    }
    learn.findViewById(R.id.sb_exercise).performClick();
    Activity a = screens.start(WordExerciseActivity.class, shadowOf(learn).getNextStartedActivity());
    assertEquals("1/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    tap(a, "你好");
    a.findViewById(R.id.sb_next).performClick();
    idle(1);
    tap(a, "hello");
    a.findViewById(R.id.sb_next).performClick();
    idle(1);
    assertEquals("3/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    Posted posted = new Posted();
    EventBus.getDefault().register(posted);
    idle(30);
    for (int i = 0; i < 50 && !a.isFinishing(); i++) {
      Thread.sleep(100);
      idle(0);
    }
    EventBus.getDefault().unregister(posted);
    assertTrue(a.isFinishing());
    assertEquals(1, posted.got.size());
    assertEquals(101L, posted.got.get(0).getUnitId());
    assertEquals(80, posted.got.get(0).getScore());
  }

  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static void tap(Activity a, String text) throws InterruptedException {
    View v = find(a.getWindow().getDecorView(), text);
    for (int i = 0; i < 50 && v == null; i++, v = find(a.getWindow().getDecorView(), text)) { // options are made off the main thread
      Thread.sleep(100);
      idle(0);
    }
    while (!v.isClickable()) v = (View) v.getParent();
    v.performClick();
    idle(1);
  }

  private static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View f = find(((ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }
}
