/*
 * Builds the story list and waits until its adapter holds items that carry a story, collecting
 * their titles in adapter order. The first two titles must be the server's first two stories.
 */
package com.belvatia.activity.ui.story.main;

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

/** The story list shows the stories of the server's first page. */
@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void listShowsServerStories() throws Exception {
    StoryListActivity a = Robolectric.buildActivity(StoryListActivity.class).setup().get();
    RecyclerView rv = a.findViewById(R.id.storyRv);
    List<String> titles = new ArrayList<>();
    // Items with a null story are skipped; earlier passes find no story and add nothing, so titles
    // holds only the one pass that ends the wait, in adapter order.
    Await.until(() -> {
      for (StoryListAdapter.Item item : ((StoryListAdapter) rv.getAdapter()).getData())
        if (item.getStory() != null) titles.add(item.getStory().getTitle());
      return !titles.isEmpty();
    });
    assertEquals("小蝌蚪找妈妈", titles.get(0));
    assertEquals("乌鸦喝水", titles.get(1));
  }
}
