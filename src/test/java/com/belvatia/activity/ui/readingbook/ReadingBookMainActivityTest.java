package com.belvatia.activity.ui.readingbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My books" lists the user's books from the server, followed by the add-a-book tile. */
@RunWith(RobolectricTestRunner.class)
public class ReadingBookMainActivityTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartProgram.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartProgram.stopServer();
  }

  @Test
  public void myBooksListsServerBooks() throws Exception {
    ReadingBookMainActivity a = Robolectric.buildActivity(ReadingBookMainActivity.class).setup().get();
    RecyclerView rv = a.findViewById(R.id.bookRv);
    for (int i = 0; i < 100 && rv.getAdapter() == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    List<Object> items = new ArrayList<>(((ReadingBookMainAdapter) rv.getAdapter()).getData());
    assertEquals(3, items.size());
    assertEquals("三年级上册 英语", ((ReadingBookMainAdapter.ReadingBookItem) items.get(0)).getBook().getName());
    assertEquals(ReadingBookMainAdapter.ReadingBookItem.VIEW_TYPE_ADD, ((ReadingBookMainAdapter.ReadingBookItem) items.get(2)).getItemType());
  }
}
