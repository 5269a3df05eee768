/*
 * Plays a local file through InternalMediaPlayer under Robolectric's ShadowMediaPlayer, which
 * takes the clip's length from the registered MediaInfo. The listener's calls are logged in order.
 * Once the main looper runs past the clip's length, they must read buffering, start, end.
 */
package com.belvatia.activity.rxexoaudio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class InternalMediaPlayerTest {

  @Test
  public void playsAClipToItsEndAndReportsItsLength() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File clip = new File(context.getCacheDir(), "word.mp3");
    try (FileOutputStream out = new FileOutputStream(clip)) {
      // The file only has to exist for the Uri. The shadow player takes the clip's length from
      // MediaInfo, not from these bytes.
      out.write(new byte[64]);
    }
    Uri uri = Uri.fromFile(clip);
    // MediaInfo(3000, 0) means a 3000 ms duration with no preparation delay, so preparing
    // completes on the first idle.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));

    List<String> events = new ArrayList<>();
    InternalMediaPlayer player = new InternalMediaPlayer(context);
    player.setListener(new ExoAudioListener() {
      @Override public void onPlayStart() { events.add("start"); }
      @Override public void onPlayEnd() { events.add("end"); }
      @Override public void onBuffering() { events.add("buffering"); }
      @Override public void onError(ExoPlaybackException error) { events.add("error"); }
    });
    player.setPlayWhenReady(true);
    player.setUri(uri);
    ShadowLooper.idleMainLooper();
    assertEquals(3000, player.getDuration());

    // Four seconds of looper time passes the 3000 ms clip, so playback reaches its end.
    ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    assertEquals(Arrays.asList("buffering", "start", "end"), events);
  }
}
