package com.belvatia.activity.ui.record.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The punch calendar: the month's sign days from the server and the chosen day's study plan. */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheMonthsSignDaysAndTheDaysCourses() throws Exception {
    AppLike.instance.setUserId("1001"); // a signed-in child: the calendar is per account
    AppLike.instance.setGuest(false);
    Activity a = screens.start(RecordListActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("10以内的数"));
    assertEquals("6", ((TextView) a.findViewById(R.id.total_sign_tv)).getText().toString());
    assertEquals("2", ((TextView) a.findViewById(R.id.continue_sign_tv)).getText().toString());
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("拼音 a o e") && shown.contains("10以内的数"));
  }
}
