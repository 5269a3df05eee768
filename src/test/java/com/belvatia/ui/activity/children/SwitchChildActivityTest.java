/*
 * Checks the child-switching screen against stored settings. The preferences are written first,
 * and the main screen is started so that it reads them into the static GPUtils fields. Only then
 * is the switch screen opened, so that its grade label and the grade picked from its dialog can be
 * compared with GPUtils.grade.
 */
package com.belvatia.ui.activity.children;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.MainActivity;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After the old main screen has loaded the settings, a guest's child takes the grade picked for it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchChildActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void guestsChildTakesThePickedGrade() throws Exception {
    // commit() writes before it returns, so the values are stored before MainActivity starts and
    // reads them.
    RuntimeEnvironment.getApplication().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean("isFirstIn", false).putString("grade", "二年级")
        .putString("versionChinese", "人教版").putString("versionMath", "人教版").putString("versionEnglish", "人教版")
        .commit();
    screens.start(MainActivity.class, new Intent());
    Activity child = screens.start(SwitchChildActivity.class, new Intent());
    assertEquals("二年级", ((TextView) child.findViewById(R.id.tv_activity_switch_child_1_grade)).getText().toString());

    Await.tap(child, "rl_grade");
    // The tap on rl_grade opens a dialog, and the grade list is looked up in the most recent
    // dialog shown.
    ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.lv_setting);
    // Position 2 is the dialog's third row. The same index is read back with getItemAtPosition, so
    // the check does not depend on that row's text.
    grades.performItemClick(null, 2, 2);
    assertEquals(grades.getItemAtPosition(2), GPUtils.grade);
    assertEquals(GPUtils.grade, ((TextView) child.findViewById(R.id.tv_grade)).getText().toString());
  }
}
