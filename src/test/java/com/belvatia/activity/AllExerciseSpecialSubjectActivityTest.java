/*
 * Opens the synchronous-practice screen for the 数学同步 category. It checks that the screen lists
 * five items from the server, the first titled "3 + 4 = ?".
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.model.IconBean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Textbook sync: a subject tile's screen lists the server's synchronous practice for the child's grade and editions. */
@RunWith(RobolectricTestRunner.class)
public class AllExerciseSpecialSubjectActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsTheSynchronousPractice() throws Exception {
    Activity sync = screens.start(AllExerciseSpecialSubjectActivity.class, new Intent().putExtra(IconBean.CATEGORY, "数学同步"));
    ListView list = sync.findViewById(R.id.lv_title);
    // The adapter's count includes header and footer views, so the wait is for at least one real
    // row beyond them.
    Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    // The row view is built straight from the adapter at the first position after the headers,
    // with no layout of the list.
    TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.title);
    assertEquals("3 + 4 = ?", first.getText().toString());
  }
}
