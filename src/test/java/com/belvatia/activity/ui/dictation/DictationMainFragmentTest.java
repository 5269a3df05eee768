package com.belvatia.activity.ui.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.data.db.DictationDbUtils;
import com.belvatia.activity.ui.dictation.result.DictationResultFragment;
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment;
import com.belvatia.activity.ui.dictation.wrong.DictationWrongFragment;
import com.belvatia.activity.ui.switchbook.SwitchBookFragment;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The word book's dictation (k1): the book's classes, a class's words, the stage word by word, the result. */
@RunWith(RobolectricTestRunner.class)
public class DictationMainFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** The app's database outlives a test: each test begins, as on a fresh install, with no stored copy of the book. */
  @Before
  public void forgetTheStoredBook() {
    DictationDbUtils.INSTANCE.deleteBook(31);
    DictationDbUtils.INSTANCE.deleteBook(32);
  }

  @Test
  public void aClassIsDictatedToItsResultAndTheWrongWordsAreStored() throws Exception {
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent()); // the k1 pages' host, with no page of its own
    a.loadRootFragment(R.id.fl_container, new DictationMainFragment());
    Await.until(() -> StudyScreens.texts(a).contains("|1 大青树下的小学|"));
    Await.tap(a, "1 大青树下的小学");
    Await.until(() -> StudyScreens.texts(a).contains("|绒|"));
    Await.tap(a, "sb_begin"); // both words to write are chosen
    Await.until(() -> a.findFragment(DictationStageFragment.class) != null);
    for (int i = 0; i < 3; i++) Await.tap(a, "sb_control"); // each word: nothing written (wrong), then on
    ShadowChoreographer.setPaused(true); // the result's rays and stars turn without end
    Await.tap(a, "sb_control");
    Await.until(() -> a.findFragment(DictationResultFragment.class) != null);
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|消灭错字|"));
    assertEquals(2, DictationDbUtils.INSTANCE.queryWrongWordCountByBookId(31));
    Await.tap(a, "sb_correct_wrong_words"); // the wrong words are dictated again
    Await.until(() -> a.findFragment(DictationResultFragment.class) == null);
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|听写（1/2）|"));
  }

  /** A class's words: select-all chooses every word and again none, when begin only asks for a choice; all chosen, begin dictates them all. */
  @Test
  public void selectAllChoosesEveryWordToDictate() throws Exception {
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    a.loadRootFragment(R.id.fl_container, new DictationMainFragment());
    Await.until(() -> StudyScreens.texts(a).contains("|1 大青树下的小学|"));
    Await.tap(a, "1 大青树下的小学");
    Await.until(() -> StudyScreens.texts(a).contains("|绒|"));
    Await.tap(a, "全选");
    Await.tap(a, "全选");
    Await.tap(a, "开始听写");
    assertEquals("请选择需要听写的汉字", ShadowToast.getTextOfLatestToast());
    assertNull(a.findFragment(DictationStageFragment.class));
    Await.tap(a, "全选");
    Await.tap(a, "开始听写");
    Await.until(() -> a.findFragment(DictationStageFragment.class) != null);
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|听写（1/3）|")); // the two to write and the one to read
  }

  /** Another book picked on the switch page: the header's wrong words are that book's. */
  @Test
  public void theWrongWordsAreThoseOfTheBookSwitchedTo() throws Exception {
    ShellActivity a = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    DictationMainFragment main = new DictationMainFragment();
    a.loadRootFragment(R.id.fl_container, main);
    Await.until(() -> StudyScreens.texts(a).contains("|1 大青树下的小学|"));
    Bundle picked = new Bundle(); // the switch page's answer: grade 2, the same edition and term
    picked.putInt("grade", 2);
    picked.putInt("edition", 1);
    picked.putInt("term", 1);
    main.onFragmentResult(SwitchBookFragment.RC_SWITCH, Activity.RESULT_OK, picked);
    Await.until(() -> StudyScreens.texts(a).contains("|1 小蝌蚪找妈妈|"));
    Await.tap(a, "fl_wrong");
    Await.until(() -> a.findFragment(DictationWrongFragment.class) != null);
    assertEquals(32, a.findFragment(DictationWrongFragment.class).getArguments().getLong("bookId"));
  }
}
