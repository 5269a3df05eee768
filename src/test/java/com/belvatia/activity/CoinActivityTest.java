package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.ui.login.LoginActivity;
import com.raldeza.models.ShareCoinEvent;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Coins: a signed-in parent collects the first-login task's coins; the server's new total is kept and the task shows collected. */
@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** Each test starts as a new process does: the screen's task states (static) at their defaults. */
  @Before
  public void defaultStates() throws Exception {
    Field status = CoinActivity.class.getDeclaredField("status");
    status.setAccessible(true);
    status.set(null, new String[] {"unfinished", "unfinished", "unfinished", "unfinished", "unfinished"});
  }

  @Test
  public void finishedTaskIsCollected() throws Exception {
    signIn();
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

  /** A guest sent to the login page who comes back without logging in stays on the task list. */
  @Test
  public void aGuestBackFromTheLoginPageStaysOnTheList() throws Exception {
    ActivityController<CoinActivity> c = Robolectric.buildActivity(CoinActivity.class).setup();
    assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    c.pause().resume();
    assertNull(shadowOf(c.get()).getNextStartedActivity());
  }

  /** Opened in a new process (its task states at their defaults), the screen shows the first-login coins as collected, as stored. */
  @Test
  public void aCollectedTaskStaysCollectedInANewProcess() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        .putBoolean("CoinisFirstIn", false).putBoolean("has_ever_login", true).putInt("CoinNameLength", 5).putString("status1", "CoinGotten").commit();
    ListView tasks = Robolectric.buildActivity(CoinActivity.class).setup().get().findViewById(R.id.coin_list);
    assertEquals("已领取", state(tasks, 1));
  }

  /** Coins collected on the screen opened a second time show no network failure from the first, closed one. */
  @Test
  public void aClaimOnAReopenedScreenShowsNoFailure() throws Exception {
    signIn();
    GPUtils.totalGold = 0;
    Robolectric.buildActivity(CoinActivity.class).setup().pause().stop().destroy();
    ListView tasks = screens.start(CoinActivity.class, new Intent()).findViewById(R.id.coin_list);
    Await.until(() -> tasks.getAdapter() != null && "领取".equals(state(tasks, 1)));
    ShadowToast.reset();
    tasks.performItemClick(null, 1, 1);
    Await.until(() -> "已领取".equals(state(tasks, 1)));
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  /** User 1001, signed in as the login screen leaves it. */
  private static void signIn() {
    GPUtils.isLogin = true;
    GPUtils.userId = "1001";
    Context app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean("has_ever_login", true).commit();
    app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
  }

  private static String state(ListView tasks, int row) {
    return ((TextView) tasks.getAdapter().getView(row, null, tasks).findViewById(R.id.tv_coin_status)).getText().toString();
  }
}
