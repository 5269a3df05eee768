/*
 * Hosts SubjectMainFragment for subject 1 as the root page of a ShellActivity and checks its two
 * catalogs. A free video class opens SubjectVideoFragment, whose child container then holds a
 * VideoFragment. An exercise class on the pager's second page starts an activity with chapter,
 * section and subject extras. A video past the free ones shows a dialog, and no video page is
 * added.
 */
package com.belvatia.activity.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.ui.subject.video.SubjectVideoFragment;
import com.belvatia.activity.ui.video.VideoFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The single-activity Chinese page (opened from the tools tab): its video and exercise catalogs, hosted as its shell hosts its pages. */
@RunWith(RobolectricTestRunner.class)
public class SubjectMainFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  private ShellActivity open() throws Exception {
    // start returns an Activity, so it is cast to reach the shell's fragment methods.
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    a.loadRootFragment(R.id.fl_container, SubjectMainFragment.Companion.newInstance(1));
    // The open waits until the catalog has loaded, so each test starts from the listed classes.
    Await.until(() -> StudyScreens.texts(a).contains("|天地人|"));
    return a;
  }

  @Test
  public void aVideoClassPlaysInTheVideoPage() throws Exception {
    ShellActivity a = open();
    assertTrue(StudyScreens.texts(a).contains("|第一单元|天地人|金木水火土|第二单元|口耳目|"));
    Await.tap(a, "天地人");
    Await.until(() -> player(a) instanceof VideoFragment);
    assertTrue(player(a) instanceof VideoFragment);
    // The trailing space means the path must be followed directly by the separator, so a longer
    // path does not match.
    assertTrue(StudyScreens.requests().contains("GET /kecheng/get_video.json "));
  }

  private static Object player(ShellActivity a) {
    SubjectVideoFragment video = a.findFragment(SubjectVideoFragment.class);
    // Returns null until the video page exists, which keeps the until condition false rather than
    // throwing.
    return video == null ? null : video.getChildFragmentManager().findFragmentById(R.id.fl_container);
  }

  @Test
  public void anExerciseClassOpensItsQuestionsInTheShell() throws Exception {
    ShellActivity a = open();
    ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
    Await.until(() -> StudyScreens.texts(a).contains("|天地人 练习|"));
    // The tap returns the activity it opened, whose intent holds the extras.
    Intent exercise = Await.tap(a, "天地人 练习").getIntent();
    assertEquals("第一单元|天地人 练习|语文", exercise.getStringExtra("chapter") + "|" + exercise.getStringExtra("section") + "|" + exercise.getStringExtra("subject"));
  }

  @Test
  public void aVideoPastTheFreeOnesAsksAGuestForVip() throws Exception {
    ShellActivity a = open();
    Await.tap(a, "口耳目");
    assertNotNull(ShadowDialog.getLatestDialog());
    // A null here shows that the tap stopped at the dialog and added no video page.
    assertNull(a.findFragment(SubjectVideoFragment.class));
  }
}
