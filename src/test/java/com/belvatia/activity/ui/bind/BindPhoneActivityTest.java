/*
 * Tests the path from LoginActivity to BindPhoneActivity and the account that binding stores.
 * Robolectric records started activities but does not launch them, so each test takes the intent
 * the login screen started and starts BindPhoneActivity from it by hand. The binding screen's
 * rules are checked on what it leaves behind: the latest toast, the account held by AccountUtils,
 * the request log from StudyScreens, and the next started activity.
 */
package com.belvatia.activity.ui.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.data.model.Account;
import com.belvatia.activity.data.model.LoginWrapperBean;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ui.main.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A device login whose account has no phone goes to phone binding; binding saves the account with the phone. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void deviceLoginBindsAPhoneAndSavesTheAccount() throws Exception {
    Activity login = screens.start(LoginActivity.class, new Intent().putExtra("init", true));
    login.findViewById(R.id.ll_device).performClick();
    Intent[] next = new Intent[1];
    // Polls until the device login has started its next screen; the array lets the lambda hand the
    // intent out.
    Await.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
    assertEquals(BindPhoneActivity.class.getName(), next[0].getComponent().getClassName());
    // The device login on its own stores no account; only a finished binding does.
    assertNull(AccountUtils.getInstance().getAccount());

    Activity bind = screens.start(BindPhoneActivity.class, next[0]);
    ((TextView) bind.findViewById(R.id.et_phone)).setText("13900139000");
    bind.findViewById(R.id.sb_submit).performClick();
    // Asserted right after the click without waiting, so the empty-code check runs during the
    // click itself and nothing is stored.
    assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    assertNull(AccountUtils.getInstance().getAccount());

    bind.findViewById(R.id.tv_send_code).performClick();
    // The code is entered only after the send-code success toast, so the code request has come
    // back before submitting.
    Await.until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
    ((TextView) bind.findViewById(R.id.et_code)).setText("5678");
    bind.findViewById(R.id.sb_submit).performClick();
    // The account is saved after the bind request returns, so the test polls instead of asserting
    // at once.
    Await.until(() -> AccountUtils.getInstance().getAccount() != null);
    Account account = AccountUtils.getInstance().getAccount();
    assertEquals("10002", account.getUserId());
    assertEquals("13900139000", account.getPhone());
    assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
  }

  /** A phone number cut short is refused at binding, as at sending the code, and nothing is bound. */
  @Test
  public void aShortPhoneIsNotBound() throws Exception {
    Activity login = screens.start(LoginActivity.class, new Intent().putExtra("init", true));
    login.findViewById(R.id.ll_device).performClick();
    Intent[] next = new Intent[1];
    Await.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
    Activity bind = screens.start(BindPhoneActivity.class, next[0]);
    ((TextView) bind.findViewById(R.id.et_phone)).setText("13");
    ((TextView) bind.findViewById(R.id.et_code)).setText("5678");
    bind.findViewById(R.id.sb_submit).performClick();
    assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    // No request mentioning "bind_phone" shows that the short number was refused before any
    // network call.
    assertTrue(StudyScreens.requests().stream().noneMatch(r -> r.contains("bind_phone")));
  }

  /** A sign-in the server holds no account for completes a registration: phone and code register with the sign-in's id and log in. */
  @Test
  public void unregisteredSignInRegistersWithThePhone() throws Exception {
    LoginActivity login = (LoginActivity) screens.start(LoginActivity.class, new Intent().putExtra("init", true));
    // Calling showLoginWrapper directly skips the sign-in step itself. The test relies on this
    // call starting the binding screen, whose intent is taken on the next line.
    login.showLoginWrapper(new LoginWrapperBean(false, "weixin", null, "wx-1", "小明", null, ""), true);
    Activity bind = screens.start(BindPhoneActivity.class, shadowOf(login).getNextStartedActivity());
    // The "注册并登录" label shows the binding screen opened in its registration form.
    assertEquals("注册并登录", ((TextView) bind.findViewById(R.id.sb_submit)).getText().toString());
    ((TextView) bind.findViewById(R.id.et_phone)).setText("13800138000");
    ((TextView) bind.findViewById(R.id.et_code)).setText("1234");
    bind.findViewById(R.id.sb_submit).performClick();
    Await.until(() -> AccountUtils.getInstance().getAccount() != null);
    assertEquals("10001", AccountUtils.getInstance().getAccount().getUserId());
    // The registration request carries weixin_id=wx-1, taken from the wrapper's id, which ties the
    // new account to that sign-in.
    assertTrue(StudyScreens.requests().stream().anyMatch(r -> r.contains("phone_login") && r.contains("weixin_id=wx-1")));
    assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
  }
}
