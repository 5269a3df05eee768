/*
 * Starts the add screen and taps the first row's add button. Pending work is finished with
 * StartProgram.settle. The row must then show the added label with its button disabled.
 */
package com.belvatia.activity.ui.readingbook.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a book to "my books": the row's button puts it on the shelf through the server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingBookAddActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theAddButtonPutsTheBookOnTheShelf() throws Exception {
    ReadingBookAddActivity a = (ReadingBookAddActivity) screens.start(ReadingBookAddActivity.class, new Intent());
    RecyclerView rv = a.findViewById(R.id.bookRv);
    // The row at position 0 must already be bound when start returns, or the holder lookup yields
    // null.
    TextView add = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addBtn);
    assertEquals("加入书架", add.getText().toString());
    add.performClick();
    StartProgram.settle();
    // The button is looked up again after settling, since the row may be rebound to a new view.
    add = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addBtn);
    assertEquals("已加入", add.getText().toString());
    assertFalse(add.isEnabled());
  }
}
