/*
 * Starts MainActivity with preferences written first, then checks where its index tiles and
 * sign-in lead. The tile test finds tiles by their IconBean name in two grids and reads the Intent
 * each click started. The sign-in test taps the sign-in view and checks that the task page
 * SigninActivity loads carries the saved right count.
 */
package com.belvatia.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.AllExerciseSpecialSubjectActivity;
import com.belvatia.activity.MainActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.SigninActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.WrongTopicActivity;
import com.belvatia.model.IconBean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old main screen's index tab: its icon tiles start the screens IconBean maps them to; its sign-in opens the task page. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void tilesStartTheirScreens() throws Exception {
    // isFirstIn false and a textbook version for each of the three subjects are written before
    // start; commit writes them at once, so MainActivity can read them.
    RuntimeEnvironment.getApplication().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean("isFirstIn", false)
        .putString("versionChinese", "人教版").putString("versionMath", "人教版").putString("versionEnglish", "人教版")
        .commit();
    Activity main = screens.start(MainActivity.class, new Intent());

    // The 错题本 tile of the study-tool grid leads to WrongTopicActivity.
    Intent wrong = tap(main, R.id.gv_index_icon_group_study_tool, "错题本");
    assertEquals(WrongTopicActivity.class.getName(), wrong.getComponent().getClassName());
    Intent chinese = tap(main, R.id.gv_index_icon_group_study_subject, "语文");
    assertEquals(AllExerciseSpecialSubjectActivity.class.getName(), chinese.getComponent().getClassName());
    // The 语文 tile of the subject grid passes its category, 语文同步, under IconBean.CATEGORY.
    assertEquals("语文同步", chinese.getStringExtra(IconBean.CATEGORY));
  }

  @Test
  public void signInOpensTheTaskPage() throws Exception {
    // rightCount 7 is the value the task page URL must carry as right_number.
    RuntimeEnvironment.getApplication().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean("isFirstIn", false).putInt("rightCount", 7)
        .putString("versionChinese", "人教版").putString("versionMath", "人教版").putString("versionEnglish", "人教版")
        .commit();
    Activity main = screens.start(MainActivity.class, new Intent());
    // The sign-in view is found here by its id name, not by a text.
    Activity signIn = Await.tap(main, "ll_index_sign_in");
    assertEquals(SigninActivity.class, signIn.getClass());
    String page = shadowOf((WebView) signIn.findViewById(R.id.wv_signin)).getLastLoadedUrl();
    // The phone id varies, so only the fixed path and the right_number part are matched.
    assertTrue(page, page.contains("/task/index.htm?tag=1&phoneId=") && page.contains("&right_number=7&"));
  }

  /** Taps the tile of that name in the grid and returns the screen it starts. */
  private static Intent tap(Activity main, int grid, String name) {
    GridView tiles = main.findViewById(grid);
    for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
      // getView builds a fresh view for each matching tile and clicks it; every tile with that
      // name is clicked, and none if the name is absent.
      if (name.equals(((IconBean) tiles.getAdapter().getItem(i)).iconName)) tiles.getAdapter().getView(i, null, tiles).performClick();
    }
    // Takes the next start recorded on the application, which is null if no tile was clicked.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }
}
