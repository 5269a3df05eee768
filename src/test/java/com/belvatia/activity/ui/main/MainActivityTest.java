package com.belvatia.activity.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.dictionary.DictionaryMainActivity;
import com.belvatia.activity.ui.index.listentext.ListenTextCatalogActivity;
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
    MainActivity a = withGrade(screens, "一年级");
    Object[][] entrances = {{R.id.listentext, ListenTextCatalogActivity.class}, {R.id.dictionary, DictionaryMainActivity.class},
        {R.id.wrongNote, LoginActivity.class}, {R.id.chineseSubject, SubjectMainActivity.class}};
    Intent next = null;
    for (Object[] e : entrances) {
      a.findViewById((Integer) e[0]).performClick();
      StartProgram.settle();
      next = shadowOf(a).getNextStartedActivity();
      assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
    }
    // The Chinese entrance opens the subject screen for subject 1 (a guest's first section there wiggles its
    // red packet without end, which Robolectric's idle() can't get past, so the screen isn't started here).
    assertEquals(1, next.getIntExtra("subject", 0));
  }
}
