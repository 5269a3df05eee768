/*
 * Checks the listen-to-texts catalogue. It waits for the second unit, compares the lessons with
 * their 02:00 lengths, and clicks the first lesson. It then starts the player from the intent that
 * click fired and checks the lesson's title and total time.
 */
package com.belvatia.activity.ui.index.listentext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.index.listentext.play.ListenTextDetailActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listen to texts: the catalog lists the book's lessons by unit, and a lesson opens its player with its title and length. */
@RunWith(RobolectricTestRunner.class)
public class ListenTextCatalogActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /**
   * Searches depth-first, checking each view before its children, and returns the first TextView
   * whose text equals the given text. It returns null when no view matches.
   */
  static View withText(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View f = withText(((ViewGroup) v).getChildAt(i), text);
      if (f != null) return f;
    }
    return null;
  }

  @Test
  public void aLessonOpensItsPlayer() throws Exception {
    Activity a = screens.start(ListenTextCatalogActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|第2单元|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|第1单元||||1. 第1课|02:00|||2. 第2课|02:00||第2单元|"));
    // The title text itself is not clickable. The loop below climbs the parents until it reaches a
    // clickable one, which is the lesson row that takes the click.
    View lesson = withText(a.getWindow().getDecorView(), "1. 第1课");
    while (!lesson.isClickable()) lesson = (View) lesson.getParent();
    lesson.performClick();
    Intent detail = shadowOf(a).getNextStartedActivity();
    assertEquals(ListenTextDetailActivity.class.getName(), detail.getComponent().getClassName());
    Activity player = screens.start(ListenTextDetailActivity.class, detail);
    // The test waits for the total time to show 02:00 before both texts are read.
    Await.until(() -> "02:00".contentEquals(((TextView) player.findViewById(R.id.totalTime)).getText()));
    assertEquals("第1课", ((TextView) player.findViewById(R.id.titleTv)).getText().toString());
    assertEquals("02:00", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
  }
}
