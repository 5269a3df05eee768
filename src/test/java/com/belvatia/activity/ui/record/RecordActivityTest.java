package com.belvatia.activity.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The punch record: the server's 12 punched days fill the second week's red packets; before today's punch the button leads back to class. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheWeeksPacketsAndLeadsBackToClass() throws Exception {
    Activity a = screens.start(RecordActivity.class, new Intent().putExtra("unFinished", 2));
    TextView button = a.findViewById(R.id.sb_punch);
    Await.until(() -> button.getText().length() > 0);
    assertEquals("再学2节课就可以开红包哦～", ((TextView) a.findViewById(R.id.punchRecordTitle)).getText().toString());
    assertEquals("已连续打卡12天", ((TextView) a.findViewById(R.id.continualTitleTv)).getText().toString());
    assertEquals("第8天", ((TextView) a.findViewById(R.id.continualOneTv)).getText().toString());
    assertNotNull(((ImageView) a.findViewById(R.id.redPacketFive)).getDrawable()); // days 8..12 are done
    assertNull(((ImageView) a.findViewById(R.id.redPacketSix)).getDrawable());

    assertEquals("去上课", button.getText().toString());
    button.performClick();
    assertTrue(a.isFinishing());
  }
}
