/*
 * Starts CityPickerActivity and types into et_search. A text with no match shows empty_view. A
 * pinyin search narrows rv_result to one row, and clicking that row finishes the picker with
 * "city" and "province" extras. Tapping a hot city returns the same pair of extras.
 */
package com.belvatia.activity.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city picker searches the bundled city list and hands the picked city (a found or a hot one) and its province back; a search with no match shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void searchedCityIsReturned() throws Exception {
    Activity a = screens.start(CityPickerActivity.class, new Intent());
    ((TextView) a.findViewById(R.id.et_search)).setText("火星");
    // Checked without idling the looper, so the empty view is shown as soon as the text changes.
    assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());

    ((TextView) a.findViewById(R.id.et_search)).setText("chengdu");
    // Idling lets the result list bind and lay out; before that findViewHolderForAdapterPosition
    // can return null.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView result = a.findViewById(R.id.rv_result);
    // "chengdu" matches exactly one city in the bundled list.
    assertEquals(1, result.getAdapter().getItemCount());
    result.findViewHolderForAdapterPosition(0).itemView.performClick();
    assertTrue(a.isFinishing());
    assertEquals("成都", shadowOf(a).getResultIntent().getStringExtra("city"));
    assertEquals("四川", shadowOf(a).getResultIntent().getStringExtra("province"));
  }

  @Test
  public void hotCityIsReturnedWithItsProvince() throws Exception {
    Activity a = screens.start(CityPickerActivity.class, new Intent());
    // The hot city is found by its label, so its province comes from the picker's own data and not
    // from a search.
    com.belvatia.activity.Await.tap(a, "广州");
    assertTrue(a.isFinishing());
    assertEquals("广州", shadowOf(a).getResultIntent().getStringExtra("city"));
    assertEquals("广东", shadowOf(a).getResultIntent().getStringExtra("province"));
  }
}
