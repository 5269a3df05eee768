/*
 * Robolectric tests that host ArithmeticMainFragment inside ShellActivity and drive it by taps and
 * by advancing the main looper's clock. Each test first calls open(), which waits until the unit
 * list shows its last section row. The first test reads the list adapter's rows directly. The
 * other two tap a section to reach its skill page and practice, or run the clock past a countdown
 * and the time limit until the result text appears. press walks the keyboard's view tree and
 * clicks keys by their label.
 */
package com.belvatia.activity.ui.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SectionBean;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.ui.arithmetic.answer.ArithmeticAnswerFragment;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The single-activity oral arithmetic page (opened from the tools tab), hosted as its shell hosts its pages. */
@RunWith(RobolectricTestRunner.class)
public class ArithmeticMainFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /**
   * Waiting for the text of the last section row, and not just for the fragment to load, means the
   * list is filled before any test reads the adapter.
   */
  private ShellActivity open() throws Exception {
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    a.loadRootFragment(R.id.fl_container, new ArithmeticMainFragment());
    Await.until(() -> StudyScreens.texts(a).contains("|10以内减法|"));
    return a;
  }

  @Test
  public void theBookListsItsSectionsUnderTheirChapters() throws Exception {
    ShellActivity a = open();
    RecyclerView list = a.findViewById(R.id.rv_arithmetic);
    List<SectionBean> rows = ((ArithmeticMainUnitAdapter) list.getAdapter()).getData();
    StringBuilder b = new StringBuilder();
    // Rows of item type 1 are chapter headers and are written with an "H:" prefix, while other
    // rows give their section name. The expected string therefore checks both the order and which
    // chapter each section sits under.
    for (SectionBean s : rows) b.append(s.getItemType() == 1 ? "H:" + s.getChapter() : s.getSection()).append(',');
    assertEquals("H:第一单元 加法,10以内加法,20以内加法,H:第二单元 减法,10以内减法,", b.toString());
    assertEquals("一年级上", ((TextView) a.findViewById(R.id.tv_arithmetic_main_header_grade)).getText().toString());
  }

  @Test
  public void aSectionWithASkillShowsItThenStartsThePractice() throws Exception {
    ShellActivity a = open();
    Await.tap(a, "10以内加法");
    Await.until(() -> StudyScreens.texts(a).contains("|凑十法：先把一个数凑成十|"));
    assertTrue(StudyScreens.texts(a).contains("|8+5=|13|"));
    Await.tap(a, "开始练习");
    Await.until(() -> a.findFragment(ArithmeticAnswerFragment.class) != null);
  }

  @Test
  public void aSectionsPracticeFollowsTheCountdownAndEndsInItsResult() throws Exception {
    ShellActivity a = open();
    Await.tap(a, "20以内加法");
    // Four seconds of looper time runs out the countdown; the question view is only looked for
    // after that.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the countdown
    Await.until(() -> a.findViewById(R.id.aq_question) != null);
    String stem = ((TextView) a.findViewById(R.id.aq_question)).getText().toString();
    // The expected answer depends on the stem shown: "9+5=" takes "14" and any other stem takes
    // "15". Each digit is pressed as its own key.
    for (char c : (stem.startsWith("9+5=") ? "14" : "15").toCharArray()) press(a.findViewById(R.id.keyboardContainer), String.valueOf(c));
    // Endless animation frames would keep the looper busy, so the choreographer is paused before
    // idling for a long stretch.
    ShadowChoreographer.setPaused(true); // the result's stars turn without end
    // Seventy seconds of looper time ends the practice, with exactly one question answered.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70)); // the time is up
    Await.until(() -> StudyScreens.texts(a).contains("本次练习共完成"));
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|本次练习共完成1道口算题目，答对1道，答错0道。需要答对3道才可以获得3颗星哦~|"));
  }

  /**
   * Depth-first search with no early stop, so every clickable TextView whose text equals the key
   * is clicked, in every subtree.
   */
  private static void press(View v, String key) {
    if (v instanceof TextView && key.contentEquals(((TextView) v).getText()) && v.isClickable()) v.performClick();
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) press(((ViewGroup) v).getChildAt(i), key);
  }
}
