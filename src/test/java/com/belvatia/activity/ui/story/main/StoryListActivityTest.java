package com.belvatia.activity.ui.story.main;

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

/** The story list shows the stories of the server's first page. */
@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartProgram.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartProgram.stopServer();
  }

  @Test
  public void listShowsServerStories() throws Exception {
    StoryListActivity a = Robolectric.buildActivity(StoryListActivity.class).setup().get();
    RecyclerView rv = a.findViewById(R.id.storyRv);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < 100 && titles.isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      for (StoryListAdapter.Item item : ((StoryListAdapter) rv.getAdapter()).getData())
        if (item.getStory() != null) titles.add(item.getStory().getTitle());
    }
    assertEquals("小蝌蚪找妈妈", titles.get(0));
    assertEquals("乌鸦喝水", titles.get(1));
  }
}
