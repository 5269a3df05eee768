/*
 * Three Robolectric checks of the textbook screens. The shelf lists units and lessons from the
 * server, and a lesson click starts the details screen with that lesson's id. The details pager
 * recovers a neighbour lesson whose load failed while the network was down. Recreating the details
 * activity releases the MediaPlayer the first instance held, which is read through reflection.
 */
package com.belvatia.textbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import androidx.viewpager.widget.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Textbook: the server's lessons are listed under their units, and a lesson opens on its pages. */
@RunWith(RobolectricTestRunner.class)
public class TextBookActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void lessonOpensOnItsPages() throws Exception {
    GPUtils.grade = "一年级";
    GPUtils.versionChinese = "人教版";
    Activity shelf = screens.start(TextBookActivity.class, new Intent().putExtra("subject", "语文"));
    ListView lessons = shelf.findViewById(R.id.lv_text_book_list);
    // The list fills after the server answers, so the test waits for a non-empty adapter.
    Await.until(() -> lessons.getAdapter().getCount() > 0);
    assertEquals(5, lessons.getAdapter().getCount()); // two unit headers, three lessons
    // With headers at 0 and 3, the rows run header, lesson, lesson, header, lesson, so position 3
    // is the second unit header.
    assertEquals("unit", ((TextBookInfo) lessons.getAdapter().getItem(3)).lable);

    // performItemClick calls the list's item listener directly with no view; position 1 is the
    // first lesson.
    lessons.performItemClick(null, 1, 1);
    // Robolectric records the started intent without launching it, so the test takes the intent
    // and starts the details screen by hand.
    Intent lesson = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(1001, lesson.getIntExtra("text_book_id", 0));
    Activity pages = screens.start(TextBookDetailsActivity.class, lesson);
    assertTrue(StudyScreens.texts(pages).contains("|1 秋天(1/2)|")); // the lesson's first of two pages
  }

  @Test
  public void aNeighbourLessonThatFailedToLoadLoadsOnTheNextPaging() throws Exception {
    Activity pages = screens.start(TextBookDetailsActivity.class, new Intent().putExtra("text_book_id", 1001));
    ViewPager pager = pages.findViewById(R.id.vpf_textbook_details_text); // 2 pages each: last, current, next lesson
    StartProgram.dropNetwork(); // as the next lesson is paged to
    // With the network dropped, the load that paging to item 4 triggers fails and shows the
    // no-network toast.
    pager.setCurrentItem(4, false);
    Await.until(() -> "无网络连接，请稍后再试~".equals(ShadowToast.getTextOfLatestToast()));
    StartProgram.startServer(); // and is back for the next paging
    pager.setCurrentItem(5, false);
    // Once the load succeeds, the two pages of the oldest lesson are removed, so item 5 moves down
    // by two, to 3.
    Await.until(() -> pager.getCurrentItem() == 3); // the next lesson came: the old last lesson's pages went
    assertEquals(3, pager.getCurrentItem());
  }

  @Test
  public void aLessonDestroyedByARotationReleasesItsPlayer() throws Exception {
    ActivityController<TextBookDetailsActivity> lesson = Robolectric.buildActivity(TextBookDetailsActivity.class,
        new Intent().putExtra("text_book_id", 1001)).setup();
    // Settling first lets the activity's pending work run before its player is read.
    StartProgram.settle();
    // mediaPlayer is private, so reflection reads the instance that the first activity created.
    Field player = TextBookDetailsActivity.class.getDeclaredField("mediaPlayer");
    player.setAccessible(true);
    MediaPlayer first = (MediaPlayer) player.get(lesson.get());
    // recreate destroys the activity as a configuration change does and builds a new one.
    lesson.recreate();
    StartProgram.settle();
    // END is the state a MediaPlayer enters after release().
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
  }
}
