package com.belvatia.activity.ui.wrongnote;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrongNoteActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsTheWrongQuestionsByType() throws Exception {
    Activity a = screens.start(WrongNoteActivity.class, new Intent());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|共有3道|"));
    assertTrue(t, t.contains("|共有2道|"));
  }
}
