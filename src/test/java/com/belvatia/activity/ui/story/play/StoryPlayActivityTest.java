package com.belvatia.activity.ui.story.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.StoryListBean;
import com.belvatia.activity.StartProgram;
import com.google.gson.Gson;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playing a story loads its detail from the server and shows its timed text, a line a row. */
@RunWith(RobolectricTestRunner.class)
public class StoryPlayActivityTest {
  @BeforeClass
  public static void startServer() throws Exception {
    StartProgram.startServer();
  }

  @AfterClass
  public static void stopServer() {
    StartProgram.stopServer();
  }

  @Test
  public void playShowsStoryText() throws Exception {
    StoryListBean.StoryInfo story = new Gson().fromJson("{\"id\":1,\"title\":\"小蝌蚪找妈妈\",\"unlock\":true}", StoryListBean.StoryInfo.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPlayActivity.class).putExtra("data", story);
    StoryPlayActivity a = Robolectric.buildActivity(StoryPlayActivity.class, intent).setup().get();
    RecyclerView lrc = null;
    for (int i = 0; i < 100 && (lrc == null || lrc.getAdapter() == null); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      lrc = a.findViewById(R.id.storyLrcList);
    }
    StoryTextAdapter adapter = (StoryTextAdapter) lrc.getAdapter();
    assertEquals(2, adapter.getData().size());
    assertEquals("小蝌蚪游来游去，要去找妈妈。", adapter.getData().get(1).getText());
  }
}
