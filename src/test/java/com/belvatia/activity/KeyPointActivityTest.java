/*
 * Selects the 成语 point in the Chinese grid and confirms with the ok button. It checks that the
 * screen opened is ShowWrongActivity, with two questions in its static Similar list and the first
 * tagged 成语.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Knowledge points: a Chinese point, confirmed, opens its exercise with the server's questions of that point. */
@RunWith(RobolectricTestRunner.class)
public class KeyPointActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void pointOpensItsExercise() throws Exception {
    Activity points = screens.start(KeyPointActivity.class, new Intent());
    GridView chinese = points.findViewById(R.id.chinese_gridview);
    // The point is found by the label in each item's map rather than by position, so the grid's
    // order does not matter.
    for (int i = 0; i < chinese.getCount(); i++) {
      if ("成语".equals(((Map<?, ?>) chinese.getItemAtPosition(i)).get("chinese_item"))) chinese.performItemClick(null, i, i);
    }
    // Await.tap presses the view named ok_button and returns the screen that tap leads to.
    Activity exercise = Await.tap(points, "ok_button");

    assertEquals(ShowWrongActivity.class, exercise.getClass());
    assertEquals(2, ShowWrongActivity.Similar.size());
    assertEquals("成语", ShowWrongActivity.Similar.get(0).keyPoint);
  }
}
