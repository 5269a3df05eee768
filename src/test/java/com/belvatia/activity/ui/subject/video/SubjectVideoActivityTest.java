/*
 * Plays a lesson video started from the class page and checks the results of the score. The video
 * asks to replay or leave, and the class page's first video icon changes from play to finished.
 * finishPlayback ends playback by calling the player's completion listener, and the guide test
 * uses it as well.
 */
package com.belvatia.activity.ui.subject.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.subject.clazz.SubjectClassActivity;
import com.belvatia.activity.widget.dialog.QuitAlertDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubjectVideoActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** The playback of the screen's video ends. */
  public static void finishPlayback(Activity video) {
    // The player is the first child of the videoView container, so the container must already hold
    // it.
    VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.videoView)).getChildAt(0);
    // The completion listener is called directly, and null is passed in place of a MediaPlayer.
    shadowOf(player).getOnCompletionListener().onCompletion(null);
  }

  private static int firstVideoIcon(Activity clazz) {
    // The content list is laid out first so that the nested video list has child views to read.
    Await.layout(clazz.findViewById(R.id.contentRecycler));
    RecyclerView videos = clazz.findViewById(R.id.videosRv);
    // Compares the drawable by the resource it was created from, not by object.
    return shadowOf(((ImageView) videos.getChildAt(0).findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void aWatchedLessonVideoIsScoredOnTheClassPage() throws Exception {
    Activity clazz = screens.start(SubjectClassActivity.class, new Intent().putExtra("subject", 1).putExtra("bookId", 1001)
        .putExtra("classId", 2002).putExtra("classTitle", "Lesson 2").putExtra("subTitle", "p. 6"));
    // Before the video is watched, the first video shows the play icon.
    assertEquals(R.drawable.ic_video_play, firstVideoIcon(clazz));
    ((RecyclerView) clazz.findViewById(R.id.videosRv)).getChildAt(0).performClick();
    // The video page is started from the intent the row click recorded.
    Activity video = screens.start(SubjectVideoActivity.class, shadowOf(clazz).getNextStartedActivity());
    // On a mobile network the player asks first.
    Await.tap(video, "tv_right");
    finishPlayback(video);
    // The score is posted: the video asks to replay or leave, and the class page marks the video watched.
    Await.until(() -> ShadowDialog.getLatestDialog() instanceof QuitAlertDialog);
    assertTrue(ShadowDialog.getLatestDialog() instanceof QuitAlertDialog);
    // The class page updates after the posted score, so the test waits for the icon to change.
    Await.until(() -> firstVideoIcon(clazz) == R.drawable.ic_video_finish);
    assertEquals(R.drawable.ic_video_finish, firstVideoIcon(clazz));
  }
}
