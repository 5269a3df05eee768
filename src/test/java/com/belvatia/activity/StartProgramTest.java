/*
 * Drives the app through StartProgram under Robolectric. launch starts an activity by class name
 * with "name=value" extras, tree prints a view hierarchy as lines naming each view's class and
 * "#id", and tap returns the activity that is in front after the tap. The StudyScreens rule starts
 * the server and resets the user state before each test, so every test here begins as a first
 * launch. A tap follows touch rules, so a view that can't be touched makes tap throw instead of
 * clicking it.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.splash.SplashActivity;
import com.belvatia.activity.widget.dialog.PrivacyDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartProgramTest {

  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void startsAnActivityAndPrintsItsScreen() throws Exception {
    // The extras string gives activity_name the value "x", which the intent assertion below reads
    // back.
    Activity a = StartProgram.launch("com.belvatia.ui.activity.AppBaseActivity", "activity_name=x");
    assertEquals("com.belvatia.ui.activity.AppBaseActivity", a.getClass().getName());
    assertEquals("x", a.getIntent().getStringExtra("activity_name"));
    // The decor view holds the whole window, toolbar and status layout included, so the printed
    // tree lists each of their views as "class #id".
    String screen = StartProgram.tree(a.getWindow().getDecorView());
    assertTrue(screen, screen.contains("androidx.appcompat.widget.Toolbar #toolbar"));
    assertTrue(screen, screen.contains("com.belvatia.view.StatusLayout #layout_status"));
  }

  /** First launch: the splash asks for the privacy consent; agreeing opens the main screen, whose tabs all open. */
  @Test
  public void launcherAgreesToPrivacyAndOpensTheMainScreenAndItsTabs() throws Exception {
    // The test expects this launch to bring up SplashActivity, which then shows the privacy
    // dialog.
    Activity a = StartProgram.launch("", "");
    assertEquals(SplashActivity.class, a.getClass());
    // The privacy dialog is taken as the latest dialog Robolectric has seen, so no other dialog
    // may open before this check.
    Dialog privacy = ShadowDialog.getLatestDialog();
    assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());

    // tv_right is an id name; the main screen that agreeing opens is the activity tap returns.
    a = StartProgram.tap(a, "tv_right");
    assertEquals(MainActivity.class, a.getClass());
    // Each pair holds the tab label to tap and the tag the tab's fragment must be visible under
    // afterwards.
    String[][] tabs = {{"精品课", "QualityCourseFragment"}, {"课程", "CourseHomeFragment"},
        {"奖学金", "ScholarCenterFragment"}, {"我的", "MineFragment"}, {"首页", "HomeFragment"}};
    for (String[] tab : tabs) {
      // Tabs are tapped by their shown text, and the returned activity is ignored because the tabs
      // stay on the same activity.
      StartProgram.tap(a, tab[0]);
      Fragment shown = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tab[1]);
      // The tag is the failure message, so a failure names the tab that didn't show.
      assertTrue(tab[1], shown != null && shown.isVisible());
    }
  }

  /** A tap is a finger's: a view of no height can't be touched, and the command stops and says what it found. */
  @Test
  public void aTapOnAViewOfNoHeightStops() throws Exception {
    Activity a = StartProgram.launch("com.belvatia.ui.activity.AppBaseActivity", "activity_name=x");
    View toolbar = a.findViewById(a.getResources().getIdentifier("toolbar", "id", a.getPackageName()));
    // The zero height takes effect only after a layout pass, which settle lets run before the tap
    // measures the view.
    toolbar.getLayoutParams().height = 0;
    toolbar.requestLayout();
    StartProgram.settle();
    try {
      StartProgram.tap(a, "toolbar");
      fail("tapped a view of no height");
    } catch (IllegalStateException e) {
      // The message gives the id, width x height, position and visibility; the pattern allows any
      // width and position but requires a height of 0 and shown=true, so the refusal comes from
      // the height alone.
      assertTrue(e.getMessage(), e.getMessage().matches("can't tap #toolbar: \\d+x0 at \\d+,\\d+, shown=true"));
    }
  }
}
