/*
 * Starts CourseAnswerActivity2 with one module, id 7101 and type 21, built from JSON by Gson.
 * Audio recording and storage permissions are granted before the activity starts. The first test
 * fakes a 2-second media duration and advances the looper 12 seconds through the guide, the
 * playback and the finish dialog until the follow-up page appears. The second builds the activity
 * with an ActivityController, recreates it, and checks that the same book text is shown again.
 */
package com.belvatia.activity.ui.booktool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.belvatia.activity.Await;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubSectionDetailBean2;
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2;
import com.google.gson.Gson;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A course's book tool: the read-ahead page shows the server's text and plays it, then the follow-up page takes over. */
@RunWith(RobolectricTestRunner.class)
public class BookToolFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void readAheadPlaysTheTextThenFollowUpStarts() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Every media source reports 2000 ms, which matches the 2 s text in the timing note, so
    // playback can end within the idled time.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    // Only the module's id and type are set; all its other fields keep their defaults.
    modules.add(new Gson().fromJson("{\"id\":7101,\"type\":21}", SubSectionDetailBean2.Content.class));
    Activity a = screens.start(CourseAnswerActivity2.class, new Intent().putParcelableArrayListExtra("modules", modules));
    String t = StudyScreens.texts(a);
    // The texts are joined with "|" between them, so each expected piece has to match a whole
    // view's text.
    assertTrue(t, t.contains("|Unit 1 Hello|") && t.contains("|待学习课文 2|") && t.contains("|Hello! I'm Tom.|"));
    // the guide closes after 2.5 s, the 2 s text plays, the finish dialog closes after 5 s
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
    // The timings in the note add up to 2.5 + 2 + 5 = 9.5 s, within the 12 s idled, and the wait
    // covers any work still pending.
    Await.until(() -> StudyScreens.texts(a).contains("|下一句|"));
    t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|下一句|") && t.contains("|你好！|1/2|"));
    // A get_coursetextfollow request in the log shows the follow-up page fetched its data.
    assertTrue(StudyScreens.requests().toString().contains("get_coursetextfollow"));
  }

  @Test
  public void theBookToolComesBackWhenTheScreenIsRecreated() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ArrayList<SubSectionDetailBean2.Content> modules = new ArrayList<>();
    modules.add(new Gson().fromJson("{\"id\":7101,\"type\":21}", SubSectionDetailBean2.Content.class));
    // recreate needs an ActivityController, so this test builds the activity with Robolectric
    // instead of the rule; setup takes it through create, start and resume.
    ActivityController<CourseAnswerActivity2> c = Robolectric.buildActivity(CourseAnswerActivity2.class,
        new Intent(RuntimeEnvironment.getApplication(), CourseAnswerActivity2.class).putParcelableArrayListExtra("modules", modules)).setup();
    // Pending work is settled before recreate, so the activity's saved state includes the loaded
    // fragments.
    StartProgram.settle();
    // a rotation: the activity is built again from its saved state, its fragments with it
    c.recreate();
    StartProgram.settle();
    String t = StudyScreens.texts(c.get());
    assertTrue(t, t.contains("|Unit 1 Hello|") && t.contains("|Hello! I'm Tom.|"));
    // The activity was built outside the rule, so the test shuts it down itself.
    c.pause().stop().destroy();
  }
}
