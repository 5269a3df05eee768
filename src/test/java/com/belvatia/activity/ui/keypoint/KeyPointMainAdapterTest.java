/*
 * Builds a key point adapter with three points and a header view and shows it in a RecyclerView
 * sized by hand to 480 by 800. It checks that the points follow the header and that clicking a row
 * reports that row's own point.
 */
package com.belvatia.activity.ui.keypoint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.activity.R;
import com.belvatia.activity.data.model.KeyPointKnow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyPointMainAdapterTest {

  @Test
  public void listsTheKeyPointsBelowTheHeaderAndReportsTheClickedOne() {
    // A plain activity set up to resumed gives the list a context and a window without any screen
    // of the app.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    KeyPointMainAdapter adapter = new KeyPointMainAdapter(new ArrayList<>(Arrays.asList(
        new KeyPointKnow(1, "拼音"), new KeyPointKnow(2, "笔画"), new KeyPointKnow(3, "偏旁"))));
    TextView header = new TextView(activity);
    header.setText("语文");
    adapter.addHeaderView(header);
    List<String> clicked = new ArrayList<>();
    adapter.setOnItemClickListener((a, view, position) ->
        clicked.add(((KeyPointKnow) a.getItem(position)).getName()));
    list.setAdapter(adapter);
    activity.setContentView(list);
    // Measuring and laying out by hand makes the RecyclerView create its rows now, without waiting
    // for a frame.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);

    assertEquals(4, list.getChildCount());
    // Child 2 is the second point, 笔画, because the header takes child 0.
    assertEquals("笔画", ((TextView) list.getChildAt(2).findViewById(R.id.tv_key_point_name)).getText().toString());
    list.getChildAt(2).performClick();
    // The listener's position is passed to getItem and yields 笔画, so that position counts only the
    // points and not the header.
    assertEquals(Arrays.asList("笔画"), clicked);
  }
}
