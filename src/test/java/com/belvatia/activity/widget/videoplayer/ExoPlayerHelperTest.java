/*
 * Builds a player for the raw guide clip through ExoPlayerHelper.createPlayerForRawRes, records
 * every playback state it reports, and checks after seven seconds of main-looper time that it is
 * still ready and never reported STATE_ENDED.
 */
package com.belvatia.activity.widget.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.belvatia.activity.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerHelperTest {

  /** The guide video (a raw clip) plays over and over: it never reports its end. */
  @Test
  public void theRawGuideClipLoopsWithoutEnding() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Every media source is reported as 2000 ms long, which the duration check reads back.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    SimpleExoPlayer player = ExoPlayerHelper.createPlayerForRawRes(context, R.raw.guide);
    List<Integer> states = new ArrayList<>();
    player.addListener(new Player.EventListener() {
      @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { states.add(playbackState); }
    });
    player.setPlayWhenReady(true);
    // Seven seconds is more than three passes over a two-second clip, so a clip played once would
    // have ended by now.
    ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
    assertEquals(2000, player.getDuration());
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    assertFalse(states.contains(Player.STATE_ENDED));
  }
}
