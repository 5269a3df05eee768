/*
 * Walks the in-root settings for a signed-in user. The mine tab's settings row must add
 * SettingFragment, and then the exit row and its dialog's tv_right button sign the user out. The
 * outcome is checked both in the account store and in the root's fragments, where LoginFragment is
 * present and HomeFragment is gone.
 */
package com.belvatia.activity.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.RootActivityTest;
import com.belvatia.activity.ui.home.HomeFragment;
import com.belvatia.activity.ui.login.LoginFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Mine tab -> settings -> sign out, confirmed: the account is gone and the login page replaces the home. */
  @Test
  public void signOutOpensLogin() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "我的");
    Await.tap(root, "iiv_user_info_settings");
    // SettingFragment must be present in the root before its exit row can be tapped.
    assertNotNull(root.findFragment(SettingFragment.class));
    Await.tap(root, "sb_exit");
    // Here tv_right is the confirming button, unlike the settings activity's dialog, where tv_left
    // confirms.
    Await.tap(root, "tv_right");
    assertFalse(AccountUtils.getInstance().isLogin());
    assertNotNull(root.findFragment(LoginFragment.class));
    // HomeFragment must be gone, not merely covered, so the login page has replaced it.
    assertNull(root.findFragment(HomeFragment.class));
  }
}
