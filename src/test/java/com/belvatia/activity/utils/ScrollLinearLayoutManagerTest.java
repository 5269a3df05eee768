/*
 * Builds a 400 px tall RecyclerView of twenty 100 px rows on ScrollLinearLayoutManager. It
 * smooth-scrolls to row 2, runs frames until the scroll settles, and checks the row ends flush
 * with the top.
 */
package com.belvatia.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list manager that a finger can't scroll (the read-along sentences): code scrolls it, a row to the top. */
@RunWith(RobolectricTestRunner.class)
public class ScrollLinearLayoutManagerTest {
  @Test
  public void aSmoothScrollBringsTheRowToTheTop() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(a);
    ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(a);
    list.setLayoutManager(manager);
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = new View(parent.getContext());
        // At 100 px per row inside 400 px, rows 0 to 3 are visible at first, at tops 0, 100, 200
        // and 300.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return new RecyclerView.ViewHolder(row) {};
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      }

      @Override
      public int getItemCount() {
        return 20;
      }
    });
    a.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(0, manager.findFirstVisibleItemPosition());

    list.smoothScrollToPosition(2);
    // One hundred 16 ms frames, about 1.6 s, give the smooth scroll time to finish.
    for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    assertEquals(2, manager.findFirstVisibleItemPosition());
    // Row 2 starts visible at top 200, so a scroll that only brought it into view would leave it
    // there. Top 0 and first-visible 2 pass only when the row is snapped to the top.
    assertEquals(0, manager.findViewByPosition(2).getTop());
  }
}
