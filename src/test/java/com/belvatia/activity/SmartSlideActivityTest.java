/*
 * Opens smart paper for grade one and checks two things. Its practice button opens
 * ShowWrongActivity with source smart and the server's two advised questions in the static Similar
 * list. Each subject tab records its own label in smartLablesMap.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smart paper: one tap on the math page asks the server's advice and opens the advised questions. */
@RunWith(RobolectricTestRunner.class)
public class SmartSlideActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void oneTapOpensTheAdvisedQuestions() throws Exception {
    GPUtils.grade = "一年级";
    Activity smart = screens.start(SmartSlideActivity.class, new Intent());
    // The screen shows one of two practice buttons depending on its state, so the test taps
    // whichever one is shown.
    Activity practice = Await.tap(smart, smart.findViewById(R.id.smart_excise).isShown() ? "smart_excise" : "nowrong_smart_excise");

    assertEquals(ShowWrongActivity.class, practice.getClass());
    assertEquals("smart", practice.getIntent().getStringExtra("source"));
    assertEquals(2, ShowWrongActivity.Similar.size());
  }

  @Test
  public void eachPageSelectionIsCountedUnderItsOwnSubject() throws Exception {
    GPUtils.grade = "一年级";
    SmartSlideActivity smart = (SmartSlideActivity) screens.start(SmartSlideActivity.class, new Intent());
    // The subject tabs are static fields of the activity; each click must replace whichButton
    // rather than keep the first value.
    SmartSlideActivity.chinese_text.performClick();
    assertEquals("smart_chinese", smart.smartLablesMap.get("whichButton"));
    SmartSlideActivity.math_text.performClick();
    assertEquals("smart_math", smart.smartLablesMap.get("whichButton"));
  }
}
