/*
 * Starts ListenResultActivity with a right/wrong array and the dictated words, then inspects the
 * first row of its result list and the wrong-word button.
 */
package com.belvatia.listenandhw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dictation's score card: two of three words right score 66 (rounded down), and the wrong word can be redone. */
@RunWith(RobolectricTestRunner.class)
public class ListenResultActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void scoresTheDictation() throws Exception {
    GPUtils.grade = "一年级";
    GPUtils.versionChinese = "人教版";
    // totalResult is matched to words by position: true, false, true marks 花朵 as the one wrong
    // word. Two right out of three is 66.67, which is shown rounded down as 66.
    Activity result = screens.start(ListenResultActivity.class, new Intent()
        .putExtra("totalResult", new boolean[] {true, false, true})
        .putExtra("words", new String[] {"春天", "花朵", "小鸟"})
        .putExtra("unit", "第一单元")
        .putExtra("text", "春"));

    ListView list = result.findViewById(R.id.listen_result_list);
    // Row 0 of the adapter holds the score card; a null convertView makes the adapter inflate it.
    View score = list.getAdapter().getView(0, null, list);
    assertEquals("66分", ((TextView) score.findViewById(R.id.tv_listen_result_rig)).getText().toString());
    // The second field checked holds 1, the number of false entries in totalResult.
    assertEquals("1", ((TextView) score.findViewById(R.id.tv_listen_result_randw5)).getText().toString());
    assertEquals(View.VISIBLE, result.findViewById(R.id.wrong_button).getVisibility());
  }
}
