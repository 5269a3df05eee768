/*
 * Registers a 3000 ms audio file with the media player shadow, starts the player with lesson 101
 * and presses play. It then advances the main looper past the end of the audio. Finally it checks
 * that the player config recorded lesson 101 and 3 seconds played.
 */
package com.belvatia.activity.ui.index.listentext.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.ListenTextListBean;
import com.belvatia.activity.ui.story.play.base.PlayerConfig;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Listen to texts: a lesson played to its end records the lesson and the seconds played. */
@RunWith(RobolectricTestRunner.class)
public class ListenTextDetailActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aLessonPlayedToItsEndIsRecorded() throws Exception {
    // The lesson's audio (stubs/server/data .../get_lesson_text.json) as the host's media player knows it: 3 s long.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("/audio/text_101.mp3")),
        new ShadowMediaPlayer.MediaInfo(3000, 0));
    // Resetting the id to -1 first makes the later wait depend on this run, not on a value left
    // behind by an earlier test.
    PlayerConfig.Companion.getInstance().setLastListenTextSectionId(-1);
    Intent i = new Intent().putExtra("data", new ListenTextListBean.Unit.Section(0, 101, "第1课", 120, false, null, false));
    Activity a = screens.start(ListenTextDetailActivity.class, i);
    a.findViewById(R.id.play).findViewById(R.id.icon).performClick();
    // Four seconds of looper time run past the 3000 ms length, so playback reaches its end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    Await.until(() -> PlayerConfig.Companion.getInstance().getLastListenTextSectionId() == 101);
    assertEquals(101, PlayerConfig.Companion.getInstance().getLastListenTextSectionId());
    // 3 is the registered 3000 ms counted in whole seconds.
    assertEquals(3, PlayerConfig.Companion.getInstance().getLastListenTextTime());
  }
}
