/*
 * Runs the word unit from the learn page for unit 101 into its exercise under Robolectric. It
 * answers the two choice questions to reach the reading at 3/4. From there the first test lets
 * time run out, and the second passes the reading and spells the last word. toTheReading carries
 * both tests to that point. press sends a real touch pair, tap waits for a text and clicks its
 * nearest clickable ancestor, idle moves the paused main looper on by whole seconds, and find
 * searches the view tree depth first. Outcomes are read from EventBus posts, the stars view and
 * StudyScreens.requests().
 */
package com.belvatia.activity.ui.word.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.event.WordUnitNotifyBean;
import com.belvatia.activity.ui.word.learn.LearnWordActivity;
import com.belvatia.activity.ui.word.view.WordStarsView;
import com.belvatia.activity.widget.voicewave.SpeakRecorder;
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordExerciseActivityTest {
  /**
   * The rule starts each activity under test from an intent, including the exercise intent that
   * the learn page fired.
   */
  @Rule public StudyScreens screens = new StudyScreens();

  /**
   * Collects every WordUnitNotifyBean posted while it is registered with the default EventBus, so
   * a test can count and inspect the posts.
   */
  public static class Posted {
    public final List<WordUnitNotifyBean> got = new ArrayList<>();

    @Subscribe
    public void on(WordUnitNotifyBean b) {
      got.add(b);
    }
  }

  /** The word page's exercise of "hello", both choices answered: on the reading, 3/4. */
  private Activity toTheReading(ActivityController<LearnWordActivity> page) throws Exception {
    Activity learn = page.get();
    // The exercise button belongs to the word page, so the step waits until the page's text dump
    // shows "hello" before clicking it.
    Await.until(() -> StudyScreens.texts(learn).contains("|hello|"));
    learn.findViewById(R.id.sb_exercise).performClick();
    // The learn page is paused and stopped as if covered, so the first test can later restart it
    // and check it again.
    page.pause().stop();
    // Robolectric only records the started intent, so the exercise is launched by hand from
    // shadowOf(learn).getNextStartedActivity().
    Activity a = screens.start(WordExerciseActivity.class, shadowOf(learn).getNextStartedActivity());
    assertEquals("1/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    press(a.findViewById(R.id.sb_next)); // next waits for an answer
    assertEquals("请完成答题哦～", ShadowToast.getTextOfLatestToast());
    assertEquals("1/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    // Each answer is a tap on its option. The one-second idle after each next lets the page move
    // to the following question before the next tap waits for its text.
    tap(a, "你好");
    a.findViewById(R.id.sb_next).performClick();
    idle(1);
    tap(a, "hello");
    a.findViewById(R.id.sb_next).performClick();
    idle(1);
    // Two answered questions move the index from 1/4 through 2/4 to 3/4.
    assertEquals("3/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    return a;
  }

  @Test
  public void theWordsChoicesThenTimeUpPostTheUnitsLogCloseAndLightTheWordsStars() throws Exception {
    ActivityController<LearnWordActivity> page = Robolectric.buildActivity(LearnWordActivity.class,
        new Intent().putExtra("unitId", 101).putExtra("unitName", "Unit 1")).setup();
    Activity learn = page.get();
    Activity a = toTheReading(page);
    Posted posted = new Posted();
    // The subscriber is registered only after the choices, so it counts only posts from the
    // time-up onward.
    EventBus.getDefault().register(posted);
    idle(30); // time is up
    // The wait covers a finish that happens after the 30-second idle has returned.
    Await.until(a::isFinishing);
    EventBus.getDefault().unregister(posted);
    assertTrue(a.isFinishing());
    assertEquals(1, posted.got.size());
    // The int unitId 101 from the intent comes back through the bean's long getter.
    assertEquals(101L, posted.got.get(0).getUnitId());
    assertEquals(80, posted.got.get(0).getScore());
    page.restart().resume(); // back on the word's page: its kept score 80 lights two stars
    idle(0);
    // find only returns shown views, so the stars are looked up while the page is resumed, and the
    // reference is checked after destroy.
    WordStarsView stars = find(learn.getWindow().getDecorView(), WordStarsView.class, null);
    page.pause().stop().destroy();
    assertEquals(2, stars.getHighlightCount());
  }

  @Test
  public void theReadingPassesAtItsMarkThenTheSpeltWordEndsTheUnitWithFullMarks() throws Exception {
    ActivityController<LearnWordActivity> page = Robolectric.buildActivity(LearnWordActivity.class,
        new Intent().putExtra("unitId", 101).putExtra("unitName", "Unit 1")).setup();
    Activity a = toTheReading(page);
    // The recorder's callback is called directly with a built result in place of a recorded voice.
    SpeakRecorder speaker = a.findViewById(R.id.speaker);
    speaker.getCallback().onResult(scored(50)); // the engine's score: a first reading needs 60
    idle(1);
    assertEquals(View.GONE, a.findViewById(R.id.iv_answer).getVisibility()); // its sound has no indicator
    press(a.findViewById(R.id.sb_next));
    // With 50 below the needed 60, next is refused with a toast and the index stays at 3/4.
    assertEquals("请先完成录音", ShadowToast.getTextOfLatestToast());
    assertEquals("3/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    speaker.getCallback().onResult(scored(45)); // a second one 40
    idle(1);
    ImageView indicator = a.findViewById(R.id.iv_answer); // the indicator its presenter picked for the score
    // getCreatedFromResId tells which drawable resource the indicator image was set from.
    assertEquals(R.drawable.icn_sad_indicator, shadowOf(indicator.getDrawable()).getCreatedFromResId());
    press(a.findViewById(R.id.sb_next));
    assertEquals("4/4", ((TextView) a.findViewById(R.id.indexTv)).getText().toString());
    // Each letter is tapped in turn, and each tap first waits for its option to be shown.
    for (String letter : new String[] {"h", "e", "l", "l", "o"}) tap(a, letter);
    a.findViewById(R.id.sb_next).performClick();
    Await.until(a::isFinishing);
    page.destroy();
    // Requests are URL-decoded so the JSON body can be searched. If no record post is found,
    // "none" becomes the failure message.
    String posted = StudyScreens.requests().stream().filter(r -> r.startsWith("POST /api/app_client/special_practice/post_special_question_record "))
        .map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8)).findFirst().orElse("none");
    assertTrue(posted, posted.contains("\"score\":100"));
  }

  /**
   * A down at 0 ms and an up at 10 ms at point (1,1) go through the view's own touch handling.
   * View posts its click on ACTION_UP, so the idle that follows is what runs the listener.
   */
  private static void press(View v) {
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    idle(1);
  }

  private static RecPaperResult scored(int score) {
    // Only totalScore is set; every other field keeps its default.
    RecPaperResult r = new RecPaperResult();
    r.totalScore = score;
    return r;
  }

  private static void idle(int seconds) {
    // The main looper is paused under Robolectric, so time moves only here. Posts and timers due
    // within the given seconds run, and with 0 only tasks due now run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  private static void tap(Activity a, String text) throws InterruptedException {
    View root = a.getWindow().getDecorView();
    Await.until(() -> find(root, TextView.class, text) != null); // options are made off the main thread
    View v = find(root, TextView.class, text);
    while (!v.isClickable()) v = (View) v.getParent();
    v.performClick();
    idle(1);
  }

  /** The first shown view of that class (showing that text, if given). */
  private static <T extends View> T find(View v, Class<T> cls, String text) {
    // A match needs the class and isShown(), plus equal content when a text is given. A text
    // search therefore casts the match to TextView.
    if (cls.isInstance(v) && v.isShown() && (text == null || text.contentEquals(((TextView) v).getText()))) return cls.cast(v);
    // Children are searched in index order, depth first, so the first match in pre-order wins.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T f = find(((ViewGroup) v).getChildAt(i), cls, text);
      if (f != null) return f;
    }
    return null;
  }
}
