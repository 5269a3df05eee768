/*
 * Builds ReadingBookMainActivity directly, waits for the book list's adapter, and checks its data:
 * three items, the first with the expected book name and the third an add tile.
 */
package com.belvatia.activity.ui.readingbook;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My books" lists the user's books from the server, followed by the add-a-book tile. */
@RunWith(RobolectricTestRunner.class)
public class ReadingBookMainActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void myBooksListsServerBooks() throws Exception {
    // Built with Robolectric instead of screens.start; the rule still wraps the test.
    ReadingBookMainActivity a = Robolectric.buildActivity(ReadingBookMainActivity.class).setup().get();
    RecyclerView rv = a.findViewById(R.id.bookRv);
    Await.until(() -> rv.getAdapter() != null);
    // getData is copied into an Object list before the per-item casts.
    List<Object> items = new ArrayList<>(((ReadingBookMainAdapter) rv.getAdapter()).getData());
    assertEquals(3, items.size());
    assertEquals("三年级上册 英语", ((ReadingBookMainAdapter.ReadingBookItem) items.get(0)).getBook().getName());
    // The third and last item is the add tile, so two server books come before it.
    assertEquals(ReadingBookMainAdapter.ReadingBookItem.VIEW_TYPE_ADD, ((ReadingBookMainAdapter.ReadingBookItem) items.get(2)).getItemType());
  }
}
