package com.belvatia.activity.ui.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.bind.BindPhoneFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
