/*
 * Starts the search page with a word extra, as its callers do, and reads the toast or the screen.
 */
package com.belvatia.activity.ui.dictionary.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dictionary search takes at most ten characters. */
@RunWith(RobolectricTestRunner.class)
public class DictionarySearchActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void moreThanTenCharactersAreRefused() throws Exception {
    // as DictionarySearchActivity.startWithWord starts it
    screens.start(DictionarySearchActivity.class, new Intent().putExtra("word", "一二三四五六七八九十百"));
    // The word has eleven characters, one more than allowed, so the page refuses it with a toast.
    assertEquals("最多支持搜索十个汉字", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aSearchThatFindsNothingSaysSo() throws Exception {
    android.app.Activity a = screens.start(DictionarySearchActivity.class, new Intent().putExtra("word", "xyz"));
    // xyz has no entry, so the empty tip is expected right after start, with no wait.
    String t = StudyScreens.texts(a);
    org.junit.Assert.assertTrue(t, t.contains("|没有查到这个字|"));
  }
}
