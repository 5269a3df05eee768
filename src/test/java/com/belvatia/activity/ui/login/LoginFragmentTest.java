package com.belvatia.activity.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.bind.BindPhoneFragment;
import com.belvatia.activity.ui.home.HomeFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Guide -> login -> this device's login: the server's account has no phone, so the phone binding page opens. */
  @Test
  public void deviceLoginWithoutPhoneOpensBinding() throws Exception {
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    root.findViewById(R.id.tv_start).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(root.findFragment(LoginFragment.class));
    root.findViewById(R.id.ll_device).performClick();
    Await.until(() -> root.findFragment(BindPhoneFragment.class) != null);
  }

  /** Guide -> login -> next with no phone typed: the button is unavailable, so no code page opens (it opened and closed itself mid-transaction). */
  @Test
  public void emptyPhoneIsRefused() throws Exception {
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "tv_start");
    Await.tap(root, "sb_next");
    assertNull(root.findFragment(LoginCodeFragment.class));
    assertNotNull(root.findFragment(LoginFragment.class));
  }

  /** Guide -> login -> a phone, then the code the SMS brought (a wrong one first is refused): signed in with the server's account, which has its phone and editions, so the home opens. */
  @Test
  public void phoneAndCodeSignIn() throws Exception {
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "tv_start");
    ((TextView) root.findViewById(R.id.et_phone)).setText("13800138000");
    root.findViewById(R.id.sb_next).performClick();
    Await.until(() -> root.findFragment(LoginCodeFragment.class) != null);
    ((TextView) root.findViewById(R.id.nv_code)).setText("1111");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    ((TextView) root.findViewById(R.id.nv_code)).setText("1234");
    Await.until(() -> root.findFragment(HomeFragment.class) != null);
    assertNotNull(root.findFragment(HomeFragment.class));
    assertEquals("13800138000", AccountUtils.getInstance().getAccount().getPhone());
  }
}
