/*
 * Drives the dictation flow through real activities: the step page, the page after it, the stage,
 * the result and the share poster. next() reaches each one by waiting for the started intent and
 * building that activity. The second test hosts the multi-character fragment on its own. tap()
 * spaces taps out and waits for the view, idle() advances the main looper, and stroke() draws one
 * line on the writing pad.
 */
package com.belvatia.activity.ui.dictation.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.DictationListBean;
import com.belvatia.activity.ui.dictation.result.DictationResultActivity;
import com.belvatia.activity.ui.dictation.second.DictationSecondActivity;
import com.belvatia.activity.ui.dictation.share.ShareDictationResultActivity;
import com.belvatia.activity.ui.dictation.stage.multi.DictationMultiFragment;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DictationStageActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aStepIsDictatedWordByWordTheResultCountsRightAndWrongAndTheWrongOnesAreDictatedAgain() throws Exception {
    Activity second = screens.start(DictationSecondActivity.class, new Intent().putExtra("sectionId", 5).putExtra("sectionTitle", "秋天"));
    tap(second, R.id.rightStepIv);
    Activity third = next(second, null);
    tap(third, R.id.start);
    Activity stage = next(third, null);
    // Three words reach the stage in this order: 树, 学校 and 一.
    assertEquals("1/3", text(stage, R.id.index));
    tap(stage, R.id.sb_control); // 树, nothing written: wrong
    tap(stage, R.id.sb_control); // on to the next word
    assertEquals("2/3", text(stage, R.id.index));
    // 学校 has two characters, so sb_next steps through them, and the third tap leaves the word.
    tap(stage, R.id.sb_next); // 学, nothing written
    tap(stage, R.id.sb_next); // 校: the word is marked
    tap(stage, R.id.sb_next);
    assertEquals("3/3", text(stage, R.id.index));
    stroke(stage.findViewById(R.id.hwv_stage)); // 一, in one stroke: right
    // As with 树, the first tap marks the character and the second moves on; after the last word it
    // leads to the result.
    tap(stage, R.id.sb_control);
    tap(stage, R.id.sb_control);

    Activity result = next(stage, DictationResultActivity.class); // after the marks are posted
    String t = StudyScreens.texts(result);
    // Traced through: 树 and 学校 are wrong and 一 is right, so 3 are done, 1 right and 2 wrong.
    assertTrue(t, t.contains("|共完成3个，写对1个，错2个|"));
    Activity share = next(result, ShareDictationResultActivity.class); // opened as a word is right
    Await.until(() -> ((ImageView) share.findViewById(R.id.iv_content)).getDrawable() != null); // the poster is made off the main thread
    assertNotNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_content)).getDrawable()).getBitmap());

    tap(result, R.id.correct); // 消灭错字
    ShadowActivity r = shadowOf(result);
    assertEquals(Activity.RESULT_OK, r.getResultCode());
    // The two activities were built separately, so the result is handed to the stage by hand.
    shadowOf(stage).receiveResult(result.getIntent(), r.getResultCode(), r.getResultIntent());
    idle(1);
    // Only the two wrong words are dictated again, so the counter restarts at 1/2.
    assertEquals("1/2", text(stage, R.id.index));
  }

  /** A term of five characters is written character by character and marked as a whole. */
  @Test
  public void aFiveCharacterTermIsMarkedCharacterByCharacter() throws Exception {
    DictationListBean.Word word = new DictationListBean.Word(1, 1, "五颜六色的", "wu|yan|liu|se|de", null, null, "", false,
        0, -1, null, false, 1, 1, false);
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DictationMultiFragment.Companion.newInstance(word, true)).commitNow();
    idle(1);
    // One sb_next per character marks it and moves on, so five taps walk the whole term.
    for (int i = 0; i < 5; i++) tap(host, R.id.sb_next); // nothing written
    // Each character gets its own mark, 0 for wrong, joined by | in character order.
    assertEquals("0|0|0|0|0", word.getAnswer());
  }

  /** The next activity that a started (of that class, waiting for the network), started. */
  private static Activity next(Activity a, Class<? extends Activity> cls) throws Exception {
    Intent[] started = new Intent[1];
    Await.until(() -> {
      Intent i = shadowOf(a).getNextStartedActivity();
      // getNextStartedActivity consumes an intent on each call, so an intent of another class is
      // dropped and the wait goes on. A null cls takes the first intent seen.
      if (i != null && (cls == null || i.getComponent().getClassName().equals(cls.getName()))) started[0] = i;
      return started[0] != null;
    });
    if (started[0] == null) throw new AssertionError("nothing started from " + a);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
    Activity n = Robolectric.buildActivity(c, started[0]).setup().get();
    // Three seconds of looper time let the new page's posted work run before the caller reads it.
    idle(3);
    return n;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static void tap(Activity a, int id) throws InterruptedException {
    // Real time is slept, not looper time, so the page sees the taps far enough apart; taps closer
    // together would be dropped.
    Thread.sleep(510); // the pages take one tap in 500 ms
    Await.until(() -> a.findViewById(id) != null); // the list may still be loading
    a.findViewById(id).performClick();
    idle(1);
  }

  private static void stroke(View v) {
    // One 50 px horizontal stroke from (10,10) to (60,10) over 20 ms: down, move, up, all sharing
    // one down time.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 10, 0));
  }
}
