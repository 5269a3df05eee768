package com.belvatia.activity.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.ui.login.country.CountrySelectActivity;
import com.belvatia.activity.ui.login.verify.LoginCodeActivity;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.widget.ShadowButton;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone and code log in: the phone gets a code, the code step saves the server's account, and the Mine tab shows its name. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void phoneAndCodeSaveTheAccountShownOnMine() throws Exception {
    AccountUtils.getInstance().clearAccount();
    Activity login = screens.start(LoginActivity.class, new Intent().putExtra("init", true));
    ((TextView) login.findViewById(R.id.et_phone)).setText("13800138000");
    login.findViewById(R.id.sb_next).performClick();
    Intent[] next = new Intent[1];
    Await.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
    assertEquals(LoginCodeActivity.class.getName(), next[0].getComponent().getClassName());
    assertEquals("13800138000", next[0].getStringExtra("phone"));

    Activity code = screens.start(LoginCodeActivity.class, next[0]);
    assertNull(AccountUtils.getInstance().getAccount());
    ((TextView) code.findViewById(R.id.nv_code)).setText("1234");
    Await.until(code::isFinishing);
    assertEquals("10001", AccountUtils.getInstance().getAccount().getUserId());
    assertTrue(code.isFinishing());
    assertTrue(StudyScreens.requests().stream().anyMatch(r -> r.contains("phone_login")
        && r.contains("phone_number=13800138000") && r.contains("code=1234")));

    // Opened on the Mine tab and reached through another tab: the home tab's red packet shakes
    // forever, which a start on the home tab would never finish on this host.
    Intent toMain = shadowOf(code).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
    Activity main = screens.start(MainActivity.class, toMain.putExtra("show_tab", 4));
    Activity mine = Await.tap(Await.tap(main, "课程"), "我的");
    // The server has the account's phone bound and no parent: the Mine tab asks for the parent only.
    Await.until(() -> StudyScreens.texts(mine).contains("|绑定家长端，随时查看学习报告|"));
    String t = StudyScreens.texts(mine);
    assertTrue(t, t.contains("|小明|") && !t.contains("请绑定手机号"));
  }

  /** WeChat sign-in goes through the sign-in stand-in, which reports the client missing: nobody is signed in. */
  @Test
  public void weChatSignsNobodyIn() throws Exception {
    AccountUtils.getInstance().clearAccount();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    Activity login = screens.start(LoginActivity.class, new Intent().putExtra("init", true));
    login.findViewById(R.id.ll_wechat).performClick();
    Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("not installed"));
    assertNull(AccountUtils.getInstance().getAccount());
    assertNull(shadowOf(login).getNextStartedActivity());
  }

  /** A guest's Mine tab leads to this login screen from its login prompt. */
  @Test
  public void guestMinePromptOpensLogin() throws Exception {
    AppLike.instance.setGuest(true);
    Activity main = screens.start(MainActivity.class, new Intent().putExtra("show_tab", 4));
    main = Await.tap(Await.tap(main, "课程"), "我的");
    assertTrue(Await.tap(main, "登录得奖学金") instanceof LoginActivity);
  }

  /** The next button waits for a phone; a country picked from the list sets the login's code; outside +86 a phone needs only 3 digits, +86 needs 11 starting with 1. */
  @Test
  public void pickedCountryCodeRelaxesThePhoneRule() throws Exception {
    Activity login = screens.start(LoginActivity.class, new Intent().putExtra("init", true));
    TextView phone = login.findViewById(R.id.et_phone);
    ShadowButton next = login.findViewById(R.id.sb_next);
    assertFalse("no phone typed yet", next.getEnable());
    phone.setText("51234567");
    assertFalse(next.getEnable());

    login.findViewById(R.id.countryCode).performClick();
    Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
    Activity countries = screens.start(CountrySelectActivity.class, pick);
    Await.tap(countries, "中国香港");
    shadowOf(login).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    assertEquals("+852", ((TextView) login.findViewById(R.id.countryCode)).getText().toString());
    phone.setText("51234568");
    assertTrue(next.getEnable());
  }
}
