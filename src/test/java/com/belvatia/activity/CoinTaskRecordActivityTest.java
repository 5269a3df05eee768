/*
 * Signs in user 1001 through GPUtils' static login flag and id, opens the coin record screen, and
 * checks that the server's total, 120, fills the coin count.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My coins: a signed-in user sees the coin total of the newest task record. */
@RunWith(RobolectricTestRunner.class)
public class CoinTaskRecordActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheCoinTotal() throws Exception {
    GPUtils.isLogin = true;
    GPUtils.userId = "1001";
    Activity coins = screens.start(CoinTaskRecordActivity.class, new Intent());
    TextView total = coins.findViewById(R.id.coin_count);
    // Empty text means the reply has not landed yet. Await.until stops silently at its limit,
    // which leaves a late reply to fail the assertion below.
    Await.until(() -> total.getText().length() > 0);
    assertEquals("120", total.getText().toString());
  }
}
