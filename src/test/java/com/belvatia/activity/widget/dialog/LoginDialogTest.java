/*
 * Clears the saved account and opens the browser screen on the license page. It asks for the login
 * sheet with showRightTv("h5") and finds the sheet fragment by its tag. It then checks that
 * submitting without a phone warns, that sending a code saves no account, and that phone plus code
 * log in and save user 10001.
 */
package com.belvatia.activity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.ui.browser.BrowserActivity;
import com.belvatia.activity.ui.browser.BrowserView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login sheet a web page asks for: a code is sent to the phone, and phone and code log in and save the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void pageLoginSavesTheAccount() throws Exception {
    // The account starts empty so the assert on getAccount() is null is meaningful.
    AccountUtils.getInstance().clearAccount();
    FragmentActivity browser = (FragmentActivity) screens.start(BrowserActivity.class,
        BrowserActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), WebUrls.INSTANCE.getLicenseUrl(), null));
    ((BrowserView) browser).showRightTv("h5");
    // The one-element array lets the wait lambda keep the fragment it finds.
    Fragment[] sheet = new Fragment[1];
    // The sheet fragment is added under the tag "BrowserActivity", so the wait polls the fragment
    // manager for that tag.
    Await.until(() -> (sheet[0] = browser.getSupportFragmentManager().findFragmentByTag("BrowserActivity")) != null);
    View v = sheet[0].getView();
    v.findViewById(R.id.sb_submit).performClick();
    assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

    ((TextView) v.findViewById(R.id.et_phone)).setText("13800138000");
    v.findViewById(R.id.tv_send_code).performClick();
    Await.until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
    // Sending a code alone does not log in, so the account is still null.
    assertNull(AccountUtils.getInstance().getAccount());
    ((TextView) v.findViewById(R.id.et_code)).setText("1234");
    v.findViewById(R.id.sb_submit).performClick();
    Await.until(() -> AccountUtils.getInstance().getAccount() != null);
    // The account saved after submit carries user id 10001.
    assertEquals("10001", AccountUtils.getInstance().getAccount().getUserId());
    assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
  }
}
