package com.belvatia.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import com.raldeza.models.ShareCoinEvent;
import de.greenrobot.event.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coins: a signed-in parent collects the first-login task's coins; the server's new total is kept and the task shows collected. */
@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void finishedTaskIsCollected() throws Exception {
    GPUtils.isLogin = true;
    GPUtils.userId = "1001";
    Context app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_ever_login", true).commit();
    app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
    Activity coins = screens.start(CoinActivity.class, new Intent());
    ListView tasks = coins.findViewById(R.id.coin_list);
    Await.until(() -> tasks.getAdapter() != null);
    assertEquals("领取", state(tasks, 1)); // 首次登录: done, not yet collected

    tasks.performItemClick(null, 1, 1);
    Await.until(() -> GPUtils.totalGold == 220);
    assertEquals(220, GPUtils.totalGold);
    assertEquals("已领取", state(tasks, 1));
  }

  /** A share that succeeded collects the share task's coins: the server's new total is kept. */
  @Test
  public void aSuccessfulShareCollectsTheShareTask() throws Exception {
    GPUtils.isLogin = true;
    GPUtils.userId = "1001";
    GPUtils.totalGold = 0;
    Activity coins = screens.start(CoinActivity.class, new Intent());
    ListView tasks = coins.findViewById(R.id.coin_list);
    Await.until(() -> tasks.getAdapter() != null);

    EventBus.getDefault().post(new ShareCoinEvent("share_success"));
    Await.until(() -> GPUtils.totalGold == 220);
    assertEquals(220, GPUtils.totalGold);
  }

  private static String state(ListView tasks, int row) {
    return ((TextView) tasks.getAdapter().getView(row, null, tasks).findViewById(R.id.tv_coin_status)).getText().toString();
  }
}
