/*
 * Starts CourseAnswerActivity2 with one module of type 9 and checks how the word videos lock.
 * Tapping a later word first keeps the same screen, shows a toast and leaves the submit button
 * off. The first word's video screen is then opened and its completion is fired through the
 * VideoView's listener. The test checks that the result dialog appears and that the later word now
 * opens its own video screen. videoView finds the player by walking the view tree.
 */
package com.belvatia.activity.ui.main.course.answer.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.calligraphy.video.CalligraphyVideoActivity;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.belvatia.activity.widget.ShadowButton;
import com.belvatia.activity.widget.dialog.ResultLandscapeDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Calligraphy in a course: the words' videos are learnt in order; a watched one unlocks the next. */
@RunWith(RobolectricTestRunner.class)
public class CalligraphyContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aWatchedWordVideoUnlocksTheNextWord() throws Exception {
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    modules.add(new Gson().fromJson("{\"id\":7201,\"type\":9}", SubSectionDetailBean2.Content.class));
    Activity a = screens.start(CourseAnswerActivity2.class, new Intent().putParcelableArrayListExtra("modules", modules));
    // Await.tap returns the same activity here, meaning the locked word opened nothing.
    assertEquals(a, Await.tap(a, "雨"));
    assertEquals("先学习前面的练字视频哦～", ShadowToast.getTextOfLatestToast());
    // getStatus is false while a word is still locked, so the lesson cannot be submitted yet.
    assertFalse(((ShadowButton) a.findViewById(R.id.sb_submit)).getStatus());

    Activity video = Await.tap(a, "秋");
    assertEquals(CalligraphyVideoActivity.class, video.getClass());
    // The tap on this button returns the screen where the video plays, and the player is looked up
    // in it.
    Activity playing = Await.tap(video, "继续"); // play on mobile data
    // The completion listener is called directly with a null player, standing in for playback
    // reaching its end.
    shadowOf(videoView(playing.getWindow().getDecorView())).getOnCompletionListener().onCompletion(null);
    Await.until(() -> ShadowDialog.getLatestDialog() instanceof ResultLandscapeDialog);
    assertTrue(ShadowDialog.getLatestDialog() instanceof ResultLandscapeDialog && ShadowDialog.getLatestDialog().isShowing());
    // The tap goes to the course screen again, and the word refused before now opens
    // CalligraphyVideoActivity.
    assertEquals(CalligraphyVideoActivity.class, Await.tap(a, "雨").getClass());
  }

  /**
   * A depth-first search that checks a group's children in order before the view itself and
   * returns the first VideoView found, or null if the tree has none. For example, a decor view
   * holding a layout that wraps a VideoView returns that VideoView.
   */
  private static VideoView videoView(View v) {
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      VideoView f = videoView(((ViewGroup) v).getChildAt(i));
      if (f != null) return f;
    }
    return v instanceof VideoView ? (VideoView) v : null;
  }
}
