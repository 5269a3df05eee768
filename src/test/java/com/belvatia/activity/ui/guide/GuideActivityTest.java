/*
 * Prepares stored state for a later launch with a downloaded guide video, then starts the splash.
 * It checks that the splash starts the main screen and then the guide, which plays the local file.
 * Pressing the guide's start button must then lead to the main screen.
 */
package com.belvatia.activity.ui.guide;

import static com.belvatia.activity.StartProgram.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.config.AppConfig;
import com.belvatia.activity.config.MmkvPreferences;
import com.belvatia.activity.data.db.GuideVideoDbUtils;
import com.belvatia.activity.data.model.GuideVideo;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.splash.SplashActivity;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A later launch with a downloaded guide video shows the guide over the main screen; its button goes home. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void laterLaunchWithACachedVideoOpensTheGuideOverTheMainScreen() throws Exception {
    MmkvPreferences.INSTANCE.setLaunchPrivacyAlerted(true);
    // Launch counters in the default MMKV store, written before the splash starts.
    MMKV.defaultMMKV().encode("xxb_app_launch_count", 3);
    MMKV.defaultMMKV().encode("guide_video_helper_launch_times", 2);
    Field count = AppConfig.class.getDeclaredField("launchCount");
    count.setAccessible(true);
    count.setInt(null, -1); // a new process: the launch count is read again
    File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "guide.mp4");
    // Gives the saved video's local path a file on disk.
    Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
    // The video is valid from yesterday to tomorrow, so the current time falls inside that window.
    GuideVideoDbUtils.Companion.getInstance().saveVideo(new GuideVideo(null, 1, "/video/guide.mp4", "",
        DateTime.now().minusDays(1).toString(), DateTime.now().plusDays(1).toString(), video.getPath()));

    Activity splash = screens.start(SplashActivity.class, new Intent());
    Intent guide = shadowOf(splash).getNextStartedActivity(); // the latest started: on top
    assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
    // The guide gets the local file's uri, not the server path.
    assertEquals(Uri.fromFile(video), guide.getParcelableExtra("uri"));
    // The next call returns the earlier intent, the main screen, which sits beneath the guide.
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

    Activity a = screens.start(GuideActivity.class, guide);
    a.findViewById(R.id.start).performClick();
    // Lets the click's work finish before the started intent is read.
    settle();
    assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}
