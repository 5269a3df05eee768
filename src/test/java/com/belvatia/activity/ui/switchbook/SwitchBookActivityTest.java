package com.belvatia.activity.ui.switchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.utils.DensityUtils;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The textbook switch lists the editions the server has for the grade and hands the picked one back, which the catalogue that asked then loads. */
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

  /** A tap on the overlay while the grade list slides away on its way to the subject list closes the tab: the subject list stays shut. */
  @Test
  public void overlayTapDuringPanelSwitchCollapses() throws Exception {
    Activity a = screens.start(SwitchBookActivity.class,
        new Intent().putExtra("subject", 1).putExtra("grade", 1).putExtra("volume", 1).putExtra("type", 12));
    View tab = a.findViewById(R.id.switchTab);
    a.findViewById(R.id.gradeLl).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    a.findViewById(R.id.subjectLl).performClick();
    tab.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Collapsed, the tab is its 47dp bar again; the subject list would stretch it over the screen.
    assertEquals(DensityUtils.DensityHelper.toPx(47f), tab.getLayoutParams().height);
    assertTrue(a.findViewById(R.id.subjectChooseLl).getTranslationY() < 0);
  }

  /** The listen-text catalogue's switch opens the book switch for its subject; the picked book is kept and loaded. */
  @Test
  public void catalogueLoadsThePickedBook() throws Exception {
    Activity catalogue = screens.start(com.belvatia.activity.ui.index.listentext.ListenTextCatalogActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(catalogue).contains("|第2单元|"));
    catalogue.findViewById(R.id.indexSwitch).performClick();
    Intent ask = shadowOf(catalogue).getNextStartedActivityForResult().intent;
    assertEquals(12, ask.getIntExtra("type", 0));
    Activity a = screens.start(SwitchBookActivity.class, ask);
    RecyclerView rv = a.findViewById(R.id.rv_book);
    Await.until(() -> rv.getAdapter().getItemCount() == 3);
    Await.layout(rv);
    rv.findViewHolderForAdapterPosition(1).itemView.performClick();
    java.util.function.LongSupplier loads = () -> StudyScreens.requests().stream().filter(r -> r.contains("get_lesson_text_catalog")).count();
    long before = loads.getAsLong();
    shadowOf(catalogue).receiveResult(ask, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    Await.until(() -> loads.getAsLong() > before);
    assertEquals(1002, com.belvatia.activity.config.MmkvPreferences.INSTANCE.getListenTextBook());
  }
}
