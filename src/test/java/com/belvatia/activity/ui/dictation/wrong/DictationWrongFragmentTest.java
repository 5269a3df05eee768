/*
 * Stores three words of book 31 in the local table, two with master 2 and one with master 1. It
 * then opens the wrong-word page for book 31 in the shell and checks that only the two master-2
 * words are listed. Selecting all and beginning must then dictate both of them.
 */
package com.belvatia.activity.ui.dictation.wrong;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.data.db.DictationDbUtils;
import com.belvatia.activity.data.model.DictationListBean;
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word book's wrong words (k1): those stored wrong are listed and dictated again. */
@RunWith(RobolectricTestRunner.class)
public class DictationWrongFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void theStoredWrongWordsAreListedAndDictated() throws Exception {
    DictationDbUtils.INSTANCE.saveWord(Arrays.asList(word(3101, "晨", 2), word(3102, "绒", 1), word(3103, "坪", 2)));
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent()); // the k1 pages' host, with no page of its own
    a.loadRootFragment(R.id.fl_container, DictationWrongFragment.Companion.newInstance(31));
    Await.until(() -> StudyScreens.texts(a).contains("|坪|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|晨|") && !t.contains("|绒|")); // the mastered word is not listed
    Await.tap(a, "btn_all_select");
    Await.tap(a, "sb_begin");
    Await.until(() -> a.findFragment(DictationStageFragment.class) != null);
    // Two wrong words are selected, so the stage's title counts 1/2.
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|听写（1/2）|"));
  }

  /**
   * Builds a stored word with the given id, text and master; its book id 31 matches the page
   * opened for book 31.
   */
  private static DictationListBean.Word word(int id, String text, int master) {
    DictationListBean.Word w = new DictationListBean.Word(id, 0, text, "", null, null, "", false, 0, -1, null, false, 1, 1, false);
    w.setBook_id(31);
    w.setClass_id(311);
    w.setMaster(master);
    return w;
  }
}
