/*
 * Opens the lesson list for grade 一年级, term 上学期 and the 人教版 Chinese version, clicks the first
 * lesson and starts HwActivity with the Intent that click produced. Recognised characters are fed
 * per cell through the static HwActivity.setBitmap, and allWordComplete starts a result screen
 * whose extras give the word and a right-or-wrong flag for each character. One test writes one
 * right and one wrong character; the other rewrites a cell after a right answer and expects the
 * later, wrong one to count.
 */
package com.belvatia.listenandhw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dictation: a lesson opens its first word to write; each written character is checked against the word. */
@RunWith(RobolectricTestRunner.class)
public class HwActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void lessonDictatesItsWordsAndChecksEachCharacter() throws Exception {
    // These static fields are set before the lesson list starts, so it opens on that grade, term
    // and version.
    GPUtils.grade = "一年级";
    GPUtils.term = "上学期";
    GPUtils.versionChinese = "人教版";
    ExpandableListActivity lessons = (ExpandableListActivity) screens.start(ListenAndWriteActivity.class, new Intent());
    lessons.onChildClick(lessons.getExpandableListView(), null, 0, 0, 0); // 第1课 天地
    // The lesson click only records an Intent; HwActivity is started with it through the rule, so
    // it gets that lesson.
    HwActivity hw = (HwActivity) screens.start(HwActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    // The lesson 天地 has two characters to write.
    assertEquals("2", ((TextView) hw.findViewById(R.id.dictation_total)).getText().toString());

    // The bitmap is null since only the character given for cell 1 or 2 is checked.
    HwActivity.setBitmap(null, 1, '天'); // as the handwriting recogniser reports each cell
    HwActivity.setBitmap(null, 2, '田');
    hw.allWordComplete();
    Intent result = shadowOf(hw).getNextStartedActivity();
    assertEquals("天地", result.getStringExtra("word"));
    boolean[] right = result.getBooleanArrayExtra("isRight");
    // Only the first two flags are compared, one per character of 天地.
    assertArrayEquals(new boolean[] {true, false}, new boolean[] {right[0], right[1]});
  }

  @Test
  public void aCellRewrittenWithAWrongCharacterCountsAsWrong() throws Exception {
    GPUtils.grade = "一年级";
    GPUtils.term = "上学期";
    GPUtils.versionChinese = "人教版";
    ExpandableListActivity lessons = (ExpandableListActivity) screens.start(ListenAndWriteActivity.class, new Intent());
    lessons.onChildClick(lessons.getExpandableListView(), null, 0, 0, 0); // 第1课 天地
    HwActivity hw = (HwActivity) screens.start(HwActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

    HwActivity.setBitmap(null, 1, '天');
    HwActivity.setBitmap(null, 2, '地');
    // Clicking the first cell's image opens it to be written again.
    hw.findViewById(R.id.dictation_image_1).performClick(); // the child rewrites the first cell
    HwActivity.setBitmap(null, 1, '田');
    hw.allWordComplete();
    boolean[] right = shadowOf(hw).getNextStartedActivity().getBooleanArrayExtra("isRight");
    // The cell's last character, 田, replaces 天, so the first now counts wrong and the second, 地,
    // right.
    assertArrayEquals(new boolean[] {false, true}, new boolean[] {right[0], right[1]});
  }
}
