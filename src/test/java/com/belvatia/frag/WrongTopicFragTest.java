/*
 * Fills the wrong-question table through GP_SQLiteOpenHelper, shows WrongTopicFrag in a plain
 * activity, and follows the static WrongTopicFrag.WrongSubjectDataList as the list is scrolled to
 * its end. With 35 rows the list holds 20 once shown, then 30 and 35 after each scroll. After ten
 * rows are added and the host is paused and resumed, one more scroll leaves 30 of the 45 rows.
 */
package com.belvatia.frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.view.LoadMoreListView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wrong-question tab: its photographed questions, ten more each time the list is scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
public class WrongTopicFragTest {
  @Test
  public void scrollingToTheEndShowsTheQuestionsBeyondTheSecondPage() {
    ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    LoadMoreListView rows = showTheTab(host.get(), 35);
    // WrongSubjectDataList is static, so it is read straight off the class.
    assertEquals(20, WrongTopicFrag.WrongSubjectDataList.size()); // the second page follows the first
    scrollToTheEnd(rows);
    assertEquals(30, WrongTopicFrag.WrongSubjectDataList.size());
    scrollToTheEnd(rows);
    assertEquals(35, WrongTopicFrag.WrongSubjectDataList.size());

    addQuestions(host.get(), 10); // photographed on another screen, then back on the tab
    host.pause().resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    scrollToTheEnd(rows);
    // Twenty after the resume plus ten for this scroll gives 30, not the 45 now stored.
    assertEquals(30, WrongTopicFrag.WrongSubjectDataList.size());
  }

  private static LoadMoreListView showTheTab(Activity host, int questions) {
    // The table is emptied first, so the counts start from the rows added here.
    GP_SQLiteOpenHelper.getInstance(host).getWritableDatabase().delete(GP_SQLiteOpenHelper.TABLE_NAME, null, null);
    addQuestions(host, questions);
    FrameLayout tab = new FrameLayout(host);
    tab.setId(View.generateViewId());
    host.setContentView(tab);
    // getFragmentManager is the platform manager, so WrongTopicFrag is a platform fragment.
    host.getFragmentManager().beginTransaction().add(tab.getId(), new WrongTopicFrag()).commitNow();
    // A second of looper time lets the first pages load before the list is returned.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return host.findViewById(R.id.wrong_subject_list);
  }

  private static void addQuestions(Activity host, int questions) {
    SQLiteDatabase db = GP_SQLiteOpenHelper.getInstance(host).getWritableDatabase();
    for (int i = 0; i < questions; i++) {
      ContentValues row = new ContentValues();
      row.put("subject", "数学");
      row.put("keyPoint", "加法" + i);
      row.put("content_type", "old_incorrect");
      row.put("incorrect_type", "camera");
      row.put("picture_url", "/none.png");
      row.put("time_stamp", "2026-12-15-09-30-00");
      // Rows are stamped with GPUtils.childId as it stands when they are inserted.
      row.put("childid", GPUtils.childId);
      db.insert(GP_SQLiteOpenHelper.TABLE_NAME, null, row);
    }
  }

  private static void scrollToTheEnd(LoadMoreListView rows) {
    // Selecting the last row and laying the list out brings its end on screen.
    rows.setSelection(rows.getCount() - 1);
    Await.layout(rows);
    // An idle scroll state with the last row shown is what asks for the next ten.
    rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the finger lifts
    // A second of looper time lets the next ten be added before the count is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
