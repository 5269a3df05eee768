/*
 * Starts the record screen for a fully done day with the three courses from
 * PunchPosterActivityTest. It waits until the course count shows, then checks the title, the
 * streak and the red packets of the second week. It also checks the summary lines, opening and
 * closing the rule dialog, and that the show-off button starts the punch poster with the same
 * courses.
 */
package com.belvatia.activity.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.poster.punch.PunchPosterActivity;
import com.belvatia.activity.ui.poster.punch.PunchPosterActivityTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The punch record of a day already punched: the 12 punched days fill the second week's red packets, the day's summary, key points and courses are listed, its rule sheet opens and closes, and the button shows them off on the punch poster. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheDaysSummaryAndLeadsToThePoster() throws Exception {
    // unFinished 0 marks the day as done; these courses are later forwarded to the poster.
    Activity a = screens.start(RecordActivity.class, new Intent().putExtra("unFinished", 0)
        .putParcelableArrayListExtra("courses", PunchPosterActivityTest.courses()));
    TextView button = a.findViewById(R.id.sb_punch);
    // The summary arrives asynchronously; the course-count text is the signal that it has.
    Await.until(() -> StudyScreens.texts(a).contains("|3节|"));
    assertEquals("今日已打卡", ((TextView) a.findViewById(R.id.punchRecordTitle)).getText().toString());
    assertEquals("已连续打卡12天", ((TextView) a.findViewById(R.id.continualTitleTv)).getText().toString());
    // With 12 days punched the second week's row begins at day 8.
    assertEquals("第8天", ((TextView) a.findViewById(R.id.continualOneTv)).getText().toString());
    // Packet one is day 8, so packet five is day 12, done, and packet six is day 13, not yet
    // reached.
    assertNotNull(((ImageView) a.findViewById(R.id.redPacketFive)).getDrawable()); // days 8..12 are done
    assertNull(((ImageView) a.findViewById(R.id.redPacketSix)).getDrawable());
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|学习课程|1课|") && shown.contains("|熟记单词|8个|") && shown.contains("|开口讲英语|3次|")
        && shown.contains("|万以内的加法|拼音 a o e|") && shown.contains("|数课2|第一节|"));

    Await.tap(a, "打卡规则");
    Dialog rule = ShadowDialog.getLatestDialog();
    // The rule sheet's texts are read from its own window, not from the activity.
    String said = StudyScreens.texts(rule.getWindow().getDecorView());
    assertTrue(said, rule.isShowing() && said.contains("连续打卡30天可获得补卡券x1"));
    Await.tap(a, "close");
    assertFalse(rule.isShowing());

    assertEquals("炫耀一下", button.getText().toString());
    button.performClick();
    Intent poster = shadowOf(a).getNextStartedActivity();
    assertEquals(PunchPosterActivity.class.getName(), poster.getComponent().getClassName());
    // All three courses passed in reach the poster.
    assertEquals(3, poster.getParcelableArrayListExtra("courses").size());
  }
}
