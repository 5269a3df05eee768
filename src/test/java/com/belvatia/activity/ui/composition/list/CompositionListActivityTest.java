/*
 * Starts CompositionListActivity with the extras a material type of the composition home gives it
 * and clicks the first row. The test checks that the detail intent carries the row's id and the
 * list's type, then starts the detail screen from that intent and checks its text. With no extras
 * the screen is a search, and an empty key is refused before any list exists.
 */
package com.belvatia.activity.ui.composition.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.composition.detail.CompositionDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Composition list -> detail, as a material type of the composition home opens it. */
@RunWith(RobolectricTestRunner.class)
public class CompositionListActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aRowOpensItsComposition() throws Exception {
    // as ItemClickHandler starts it for a material type
    Activity list = screens.start(CompositionListActivity.class,
        new Intent().putExtra("title", "好词好句").putExtra("real_key", "1").putExtra("type", 3));
    // Checked right after start without waiting, so the rows are present as soon as the screen
    // starts.
    assertTrue(StudyScreens.texts(list), StudyScreens.texts(list).contains("|我的妈妈|"));
    RecyclerView rv = list.findViewById(R.id.rv_composition);
    rv.findViewHolderForAdapterPosition(0).itemView.performClick();

    Intent open = shadowOf(list).getNextStartedActivity();
    assertEquals(CompositionDetailActivity.class.getName(), open.getComponent().getClassName());
    // The first row's id is 1, and type 3 is the list's own "type" extra passed on unchanged.
    assertEquals(1, open.getIntExtra("id", 0));
    assertEquals(3, open.getIntExtra("type", 0));
    Activity detail = screens.start(CompositionDetailActivity.class, open);
    assertTrue(StudyScreens.texts(detail), StudyScreens.texts(detail).contains("|春风拂面，万物复苏。|"));
  }

  @Test
  public void anEmptySearchIsRefused() throws Exception {
    Activity search = screens.start(CompositionListActivity.class, new Intent());
    search.findViewById(R.id.tv_search).performClick();
    assertEquals("搜索关键词为空", ShadowToast.getTextOfLatestToast());
    // A null adapter means the refused search never set up a list at all.
    assertNull(((RecyclerView) search.findViewById(R.id.rv_composition)).getAdapter());
  }
}
