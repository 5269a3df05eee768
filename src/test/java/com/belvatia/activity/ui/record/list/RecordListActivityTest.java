/*
 * Starts the punch calendar as user 1001. The first test checks the month's sign totals and the
 * loaded day's courses. The second picks a day whose course list is absent and expects an empty
 * plan. The third tries to fix an unfinished day, which only shows a refusal dialog, then fixes
 * today with the single ticket, and checks the post_fix_sign request.
 */
package com.belvatia.activity.ui.record.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The punch calendar: the month's sign days from the server and the chosen day's study plan; a finished day left unsigned is signed with a fix ticket, an unfinished one can't be. */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheMonthsSignDaysAndTheDaysCourses() throws Exception {
    AppLike.instance.setUserId("1001"); // a signed-in child: the calendar is per account
    AppLike.instance.setGuest(false);
    Activity a = screens.start(RecordListActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("10以内的数"));
    // The server's month has 6 sign days, 2 of them in a row.
    assertEquals("6", ((TextView) a.findViewById(R.id.total_sign_tv)).getText().toString());
    assertEquals("2", ((TextView) a.findViewById(R.id.continue_sign_tv)).getText().toString());
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("拼音 a o e") && shown.contains("10以内的数"));
  }

  @Test
  public void aDayWithoutACourseListShowsNoCourses() throws Exception {
    AppLike.instance.setUserId("1001");
    AppLike.instance.setGuest(false);
    Activity a = screens.start(RecordListActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("10以内的数"));
    // the server leaves out the day's course list altogether
    ((RecordListActivity) a).onDayPressed(new DateTime(2030, 9, 3, 0, 0), 0, 0, null);
    // With no course list the plan count reads 0 of 0.
    Await.until(() -> StudyScreens.texts(a).contains("的学习计划已完成 0/0个"));
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("的学习计划已完成 0/0个") && !shown.contains("10以内的数")); // the earlier day's courses are gone
  }

  @Test
  public void aFinishedUnsignedDayIsFixedWithATicket() throws Exception {
    AppLike.instance.setUserId("1001");
    AppLike.instance.setGuest(false);
    Activity a = screens.start(RecordListActivity.class, new Intent());
    TextView tip = a.findViewById(R.id.cale_head_tip_tv);
    Await.until(() -> "补卡".contentEquals(tip.getText()) && tip.isShown()); // 2/2 done, sign_status 0, 1 ticket
    // A day whose plan isn't done can't be fixed: the dialog says so and nothing is sent.
    ((RecordListActivity) a).onDayPressed(new DateTime(2030, 9, 2, 0, 0), 0, 0, null);
    // This day's plan shows 0 of 2 done, which makes it ineligible.
    Await.until(() -> StudyScreens.texts(a).contains("当日的学习计划已完成 0/2个"));
    a.findViewById(R.id.cale_go_share_ll).performClick();
    // Idling the main looper runs the work posted by the click, so the dialog exists before
    // getLatestDialog.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog no = ShadowDialog.getLatestDialog();
    assertEquals("该日无法补卡", ((TextView) no.findViewById(R.id.title_tv)).getText().toString());
    no.findViewById(R.id.known_tv).performClick();
    // The refusal must send nothing: no post_fix_sign request is recorded.
    assertFalse(StudyScreens.requests().stream().anyMatch(r -> r.contains("post_fix_sign")));
    ((RecordListActivity) a).onDayPressed(DateTime.now(), 0, 0, null);
    // Today is 2 of 2 done and unsigned, so it qualifies.
    Await.until(() -> StudyScreens.texts(a).contains("今日的学习计划已完成 2/2个"));
    a.findViewById(R.id.cale_go_share_ll).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog d = ShadowDialog.getLatestDialog();
    // The dialog's title shows the one ticket held.
    assertEquals("补卡券x1", ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
    d.findViewById(R.id.confirm).performClick();
    Await.until(() -> "补卡成功".equals(ShadowToast.getTextOfLatestToast()));
    // The request must carry the user id and a date in four-two-two digit form; (?s) lets .* span
    // line breaks in the recorded request.
    assertTrue(StudyScreens.requests().stream().anyMatch(r -> r.startsWith("POST /api/app_client/quality_course/post_fix_sign")
        && r.contains("uid=1001") && r.matches("(?s).*date=\\d{4}-\\d{2}-\\d{2}.*")));
  }
}
