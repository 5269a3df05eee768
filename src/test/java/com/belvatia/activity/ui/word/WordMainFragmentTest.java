/*
 * Hosts WordMainFragment in a ShellActivity and takes a unit from the list into learning and
 * practice. The first test learns the unit's four words with three next taps and then opens the
 * test. The second test answers each question by calling onAnswered on the exercise's current
 * child fragment until the result fragment appears. It then checks the counts, the unit's star
 * saved through ReciteWordDbUtils, and that closing the result returns to the unit page.
 */
package com.belvatia.activity.ui.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.ReciteWordDbUtils;
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment;
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment;
import com.belvatia.activity.ui.word.exercise.result.WordResultFragment;
import com.belvatia.activity.ui.ShellActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordMainFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** The word book in a single-activity host, as the tools tab opens it: a unit's words, learnt page by page, then practised. */
  @Test
  public void unitWordsAreLearntThenPractised() throws Exception {
    ShellActivity shell = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    shell.loadRootFragment(R.id.fl_container, new WordMainFragment());
    // Waits for the unit list to load before tapping a unit by its title.
    Await.until(() -> StudyScreens.texts(shell).contains("|Unit 1 Hello|"));
    Await.tap(shell, "Unit 1 Hello");
    Await.until(() -> StudyScreens.texts(shell).contains("|书包|"));
    Await.tap(shell, "开始学习");
    // The counter shows four words, so three taps on next reach the last word, where the test can
    // start.
    Await.until(() -> StudyScreens.texts(shell).contains("|1/4|"));
    for (int i = 0; i < 3; i++) Await.tap(shell, "下一个");
    Await.tap(shell, "开始测试");
    Await.until(() -> StudyScreens.texts(shell).contains("|单词（1/"));
    String texts = StudyScreens.texts(shell);
    // The practice for these four words has 15 questions.
    assertTrue(texts, texts.contains("|单词（1/15）|"));
  }

  /** A unit's words practised to the result (one word missed): the unit keeps its stars, and closing the result leaves the exercise. */
  @Test
  public void practiceEndsInTheResultAndKeepsTheUnitStars() throws Exception {
    ShellActivity shell = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    shell.loadRootFragment(R.id.fl_container, new WordMainFragment());
    Await.until(() -> StudyScreens.texts(shell).contains("|Unit 1 Hello|"));
    Await.tap(shell, "Unit 1 Hello");
    Await.until(() -> StudyScreens.texts(shell).contains("|书包|"));
    Await.tap(shell, "开始测试");
    FragmentManager fm = shell.getSupportFragmentManager();
    Await.until(() -> fm.findFragmentByTag(WordExerciseFragment.class.getName()) != null);
    Fragment exercise = fm.findFragmentByTag(WordExerciseFragment.class.getName());
    // The loop stops when the result fragment's tag appears, and it runs at most 20 rounds, so a
    // result that never comes ends the loop rather than hanging.
    for (int i = 0; i < 20 && fm.findFragmentByTag(WordResultFragment.class.getName()) == null; i++) {
      // Each question is a new child in the exercise's container, so the loop waits for it to be
      // added.
      Await.until(() -> exercise.getChildFragmentManager().findFragmentById(R.id.fl_container) != null);
      ((BaseWordExerciseFragment) exercise.getChildFragmentManager().findFragmentById(R.id.fl_container)).onAnswered(i != 0, true);
      // The condition is always true, so this call is here only for the work Await does before its
      // first check.
      Await.until(() -> true);
    }
    String texts = StudyScreens.texts(shell);
    // Four words with one missed: 3 mastered and 1 not.
    assertTrue(texts, texts.contains("掌握单词：3个，未掌握单词：1个"));
    // Reads the star saved for unit 3011 straight from the word database.
    assertEquals(1, ReciteWordDbUtils.Companion.instance().getSavedUnit(3011L).getStar());

    // Closed before its clock runs: the result's rays and stars, once started, turn without end.
    shell.findViewById(R.id.iv_close).performClick();
    // Closing leaves the exercise and shows the unit page's learn and test buttons again.
    Await.until(() -> StudyScreens.texts(shell).contains("|开始学习|开始测试|"));
    assertTrue(StudyScreens.texts(shell), StudyScreens.texts(shell).contains("|开始学习|开始测试|"));
  }
}
