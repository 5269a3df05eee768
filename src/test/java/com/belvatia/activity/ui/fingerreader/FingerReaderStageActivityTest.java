package com.belvatia.activity.ui.fingerreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belvatia.activity.R;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free finger reader: a book's pages and its catalogue (units, then their lessons) from the server. */
@RunWith(RobolectricTestRunner.class)
public class FingerReaderStageActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theBookOpensWithItsPagesAndCatalogue() throws Exception {
    // as ReadingBookMainPresenter starts it for a free book
    Activity a = screens.start(FingerReaderStageActivity.class, new Intent().putExtra("id", 1002L));
    assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
    assertEquals(3, ((RecyclerView) a.findViewById(R.id.catalogMenu)).getAdapter().getItemCount());
    String shown = StudyScreens.texts(a);
    assertTrue(shown, !shown.contains("出错了"));
  }

  @Test
  public void aLessonInTheCatalogueMenuTurnsToItsPage() throws Exception {
    Activity a = screens.start(FingerReaderStageActivity.class, new Intent().putExtra("id", 1002L));
    Await.tap(a, "menu");
    RecyclerView menu = a.findViewById(R.id.catalogMenu);
    Await.layout(menu);
    // the rows: the unit, then its two lessons
    menu.findViewHolderForAdapterPosition(2).itemView.performClick();
    assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
  }
}
