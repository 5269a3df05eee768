package com.belvatia.activity.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.dictionary.DictionaryMainActivity;
import com.belvatia.activity.ui.index.listentext.ListenTextCatalogActivity;
import com.belvatia.activity.ui.indexnew.word.HomeWordActivity;
import com.belvatia.activity.ui.learntime.LearnTimeActivity;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ui.subject.SubjectMainActivity;
import com.belvatia.activity.widget.dialog.GradeSelectDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen of a guest's first launch: the forced grade pick on the home tab, then its entrances. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Starts the main screen as a guest without a grade and picks the grade in the dialog it forces. */
  public static MainActivity withGrade(StudyScreens screens, String grade) throws Exception {
    MainActivity a = (MainActivity) screens.start(MainActivity.class, new Intent());
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d instanceof GradeSelectDialog && d.isShowing());
    Await.tap(a, grade);
    return a;
  }

  @Test
  public void guestWithoutGradeMustPickOneAndTheHomeShowsIt() throws Exception {
    MainActivity a = (MainActivity) screens.start(MainActivity.class, new Intent());
    Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d instanceof GradeSelectDialog && d.isShowing());
    d.onBackPressed();
    assertTrue("the first pick can't be skipped", d.isShowing());

    Await.tap(a, "二年级");
    assertFalse(d.isShowing());
    assertEquals(2, AppLike.instance.getSelectedStage());
    assertEquals("二年级", ((TextView) a.findViewById(R.id.tv_home_grade)).getText().toString());
  }

  @Test
  public void homeEntrancesOpenTheirScreens() throws Exception {
    // frames run only as the clock moves, as under the start command (the subject screen wiggles a red packet without end)
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MainActivity a = withGrade(screens, "一年级");
    Await.tap(a, "cl_toolbar"); // a tap on the home closes its first-run guide over the Chinese entrance
    // each tapped as a finger does, by the word it shows, scrolled into sight
    Object[][] entrances = {{"听课文", ListenTextCatalogActivity.class}, {"字典", DictionaryMainActivity.class},
        {"错题本", LoginActivity.class}, {"单词", HomeWordActivity.class}};
    for (Object[] e : entrances) assertEquals((Class<?>) e[1], Await.tap(a, (String) e[0]).getClass());
    android.app.Activity math = Await.tap(a, "数学");
    assertEquals(SubjectMainActivity.class, math.getClass());
    assertEquals(2, math.getIntent().getIntExtra("subject", 0));
    assertEquals(LearnTimeActivity.class, Await.tap(a, "llProgress").getClass()); // the learn-time card
  }
}
