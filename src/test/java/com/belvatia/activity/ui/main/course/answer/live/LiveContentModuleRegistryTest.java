/*
 * Starts the answer screen with a single live-lesson module, type 18, whose live_status each test
 * chooses. With status 3, the test passes the mobile-data prompt, sees the recording's title, and
 * fires the VideoView's completion listener. It then expects the lesson's QuitAlertDialog and a
 * score of 100 on the module it built. With status 1, the screen shows a toast naming the start
 * time and finishes straight away.
 */
package com.belvatia.activity.ui.main.course.answer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.belvatia.activity.widget.dialog.QuitAlertDialog;
import com.google.gson.Gson;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course's live lesson: its recording plays in the answer screen and, watched to the end, scores full marks and says so; one not yet started can't be entered. */
@RunWith(RobolectricTestRunner.class)
public class LiveContentModuleRegistryTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /**
   * Appends the module to the caller's list, which is how the first test later reads the module's
   * score. The live_start_time value reappears in the not-started toast.
   */
  private Activity start(ArrayList<SubSectionDetailBean2.Content> modules, int liveStatus) throws Exception {
    modules.add(new Gson().fromJson("{\"id\":7101,\"type\":18,\"live_lesson_info\":{\"live_id\":801,\"live_status\":" + liveStatus
        + ",\"live_start_time\":\"19:30\"}}", SubSectionDetailBean2.Content.class));
    return screens.start(CourseAnswerActivity2.class, new Intent().putParcelableArrayListExtra("modules", modules));
  }

  @Test
  public void aWatchedLiveLessonScoresFullMarks() throws Exception {
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    Activity a = Await.tap(start(modules, 3), "继续"); // play on mobile data
    // The class is matched exactly, so only a plain Dialog counts, and that dialog must already be
    // closed. This proves the loading dialog was shown during the load and dismissed once the live
    // data arrived.
    assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class && !d.isShowing())); // the loading, shown while the live data loaded
    assertTrue(StudyScreens.texts(a).contains("|直播回放：秋天的雨|"));
    // The shadow exposes the completion listener the screen registered on the VideoView. Calling
    // it with null ends the clip without any playback taking place.
    shadowOf(videoView(a.getWindow().getDecorView())).getOnCompletionListener().onCompletion(null); // the clip ends
    // The end dialog appears asynchronously after completion, so the test waits before reading the
    // latest dialog.
    Await.until(() -> ShadowDialog.getLatestDialog() instanceof QuitAlertDialog);
    Dialog d = ShadowDialog.getLatestDialog(); // the live lesson's own dialog, not an exercise's section result
    assertTrue(d instanceof QuitAlertDialog && d.isShowing());
    assertTrue(StudyScreens.texts(d.getWindow().getDecorView()).contains("|直播课学完啦|"));
    // The score is read from the list the test created, not from the activity.
    assertEquals(100, modules.get(0).getScore());
  }

  @Test
  public void aLiveLessonNotYetStartedClosesWithItsStartTime() throws Exception {
    Activity a = start(new ArrayList<>(), 1);
    assertEquals("暂未开播，请19:30", ShadowToast.getTextOfLatestToast());
    assertTrue(a.isFinishing());
  }

  /**
   * Searches depth-first, checking children before the view itself, and returns the first
   * VideoView found or null. A view that is not a ViewGroup skips the loop and is tested directly.
   */
  private static VideoView videoView(View v) {
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      VideoView f = videoView(((ViewGroup) v).getChildAt(i));
      if (f != null) return f;
    }
    return v instanceof VideoView ? (VideoView) v : null;
  }
}
