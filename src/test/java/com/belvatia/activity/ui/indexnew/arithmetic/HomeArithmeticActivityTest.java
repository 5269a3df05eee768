/*
 * Saves grade 2 with no book (-1) in preferences, opens the arithmetic home, and checks that the
 * grade-two catalogue title is shown.
 */
package com.belvatia.activity.ui.indexnew.arithmetic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.config.MmkvPreferences;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeArithmeticActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** A grade saved without a book: the catalogue of that grade is shown. */
  @Test
  public void aSavedGradeWithoutABookShowsThatGradesCatalogue() throws Exception {
    MmkvPreferences.INSTANCE.setArithmeticBook(-1);
    MmkvPreferences.INSTANCE.setArithmeticGrade(2);
    Activity a = screens.start(HomeArithmeticActivity.class, new Intent());
    String t = StudyScreens.texts(a);
    // The texts were read already, so the grade is reset before the assertion. A failed check
    // cannot leave grade 2 saved for later tests.
    MmkvPreferences.INSTANCE.setArithmeticGrade(-1);
    assertTrue(t, t.contains("|二年级数学上册口算|"));
  }
}
