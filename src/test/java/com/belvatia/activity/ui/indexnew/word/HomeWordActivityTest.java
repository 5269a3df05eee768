package com.belvatia.activity.ui.indexnew.word;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeWordActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheBookAndItsUnitsFromTheWordCatalogue() throws Exception {
    Activity a = screens.start(HomeWordActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|Unit 2 Colours|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|三年级英语上册单词|"));
    assertTrue(t, t.contains("|Unit 2 Colours|"));
  }
}
