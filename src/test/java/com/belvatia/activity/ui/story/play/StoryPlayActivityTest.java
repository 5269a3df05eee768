/*
 * Plays a story parsed from JSON with Gson and checks two things. First, the timed-text list fills
 * with the detail's two lines, the second being the expected sentence. Second, picking the
 * ten-minute sleep timer sets the position of ListPlayerHelper's shared instance to 600000 ms and
 * shows the countdown. Idling the main looper past ten minutes must then reset the position to -1
 * and hide the countdown.
 */
package com.belvatia.activity.ui.story.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.StoryListBean;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.story.play.base.ListPlayerHelper;
import com.google.gson.Gson;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playing a story loads its detail from the server and shows its timed text, a line a row. */
@RunWith(RobolectricTestRunner.class)
public class StoryPlayActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void playShowsStoryText() throws Exception {
    // The story travels as the data extra, and unlock is set true in its JSON.
    StoryListBean.StoryInfo story = new Gson().fromJson("{\"id\":1,\"title\":\"小蝌蚪找妈妈\",\"unlock\":true}", StoryListBean.StoryInfo.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryPlayActivity.class).putExtra("data", story);
    StoryPlayActivity a = Robolectric.buildActivity(StoryPlayActivity.class, intent).setup().get();
    // Both the list view and its adapter are checked, since the adapter can be attached after the
    // view exists.
    Await.until(() -> a.findViewById(R.id.storyLrcList) != null && ((RecyclerView) a.findViewById(R.id.storyLrcList)).getAdapter() != null);
    RecyclerView lrc = a.findViewById(R.id.storyLrcList);
    StoryTextAdapter adapter = (StoryTextAdapter) lrc.getAdapter();
    // Two rows, one per timed line; index 1 is the second line.
    assertEquals(2, adapter.getData().size());
    assertEquals("小蝌蚪游来游去，要去找妈妈。", adapter.getData().get(1).getText());
  }

  @Test
  public void theTimerStopsPlaybackWhenItsTimeIsUp() throws Exception {
    StoryListBean.StoryInfo story = new Gson().fromJson("{\"id\":1,\"title\":\"小蝌蚪找妈妈\",\"unlock\":true}", StoryListBean.StoryInfo.class);
    Activity a = screens.start(StoryPlayActivity.class, new Intent().putExtra("data", story));
    // The inner tap opens the timer menu and returns the screen holding its choices, where the
    // ten-minute entry is then tapped.
    Await.tap(Await.tap(a, "timer"), "10分钟后停止播放");
    // 600_000 ms is 10 × 60 × 1000, the chosen ten minutes.
    assertEquals(600_000L, ListPlayerHelper.Companion.getInstance().getPosition());
    assertEquals(View.VISIBLE, a.findViewById(R.id.timingTimeTv).getVisibility());
    // Idling one second past the ten minutes, not exactly ten, makes sure the posted stop has run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
    // -1 is the position left once the timer has fired and playback stopped.
    assertEquals(-1L, ListPlayerHelper.Companion.getInstance().getPosition());
    assertEquals(View.GONE, a.findViewById(R.id.timingTimeTv).getVisibility());
  }
}
