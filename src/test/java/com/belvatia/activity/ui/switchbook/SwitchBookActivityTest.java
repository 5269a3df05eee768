package com.belvatia.activity.ui.switchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The textbook switch lists the editions the server has for the grade and hands the picked one back. */
@RunWith(RobolectricTestRunner.class)
public class SwitchBookActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void pickedEditionIsReturned() throws Exception {
    Activity a = screens.start(SwitchBookActivity.class,
        new Intent().putExtra("subject", 1).putExtra("grade", 1).putExtra("volume", 1).putExtra("type", 1));
    RecyclerView rv = a.findViewById(R.id.rv_book);
    Await.until(() -> rv.getAdapter().getItemCount() == 3);
    Await.layout(rv);
    rv.findViewHolderForAdapterPosition(1).itemView.performClick();
    assertTrue(a.isFinishing());
    Intent result = shadowOf(a).getResultIntent();
    assertEquals("Edition B", result.getStringExtra("edition"));
    assertEquals(1002, result.getIntExtra("id", 0));
  }
}
