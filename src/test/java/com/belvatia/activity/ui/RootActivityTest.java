package com.belvatia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.data.model.Account;
import com.belvatia.activity.ui.complete.CompleteInfoFragment;
import com.belvatia.activity.ui.guide.GuideFragment;
import com.belvatia.activity.ui.home.HomeFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** Signs a user with a phone in; with a grade name, also with the three editions (a completed profile). */
  public static void signIn(String grade) {
    Account account = new Account();
    account.setUserId("10001");
    account.setPhone("13800000000");
    account.setLoginToken("token");
    account.setGradeStr(grade);
    if (grade != null && !grade.startsWith("七")) {
      account.setChineseVersion("人教版");
      account.setMathVersion("人教版");
      account.setEnglishVersion("人教版");
    }
    AccountUtils.getInstance().saveAccount(account);
  }

  /** Signed out the root shows the guide; signed in without grade and editions the profile completion; with them the home. */
  @Test
  public void opensTheFragmentOfTheAccountState() throws Exception {
    assertNotNull(((RootActivity) screens.start(RootActivity.class, new Intent())).findFragment(GuideFragment.class));
    signIn(null);
    assertNotNull(((RootActivity) screens.start(RootActivity.class, new Intent())).findFragment(CompleteInfoFragment.class));
    signIn("三年级");
    assertNotNull(((RootActivity) screens.start(RootActivity.class, new Intent())).findFragment(HomeFragment.class));
  }

  /** Signed in without grade and editions: the profile completion waits for a grade and the editions, then opens the home with them saved. */
  @Test
  public void completingTheProfileOpensTheHome() throws Exception {
    signIn(null);
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    Await.tap(root, "sb_next"); // nothing chosen yet: the button waits
    assertNotNull(root.findFragment(CompleteInfoFragment.class));
    for (String tap : new String[] {"iiv_grade", "二年级", "iiv_math", "北师大版", "iiv_english", "人教新起点", "sb_next"}) Await.tap(root, tap);
    Await.until(() -> root.findFragment(HomeFragment.class) != null);
    assertNotNull(root.findFragment(HomeFragment.class));
    Account account = AccountUtils.getInstance().getAccount();
    assertEquals("二年级|部编版|北师大版|人教新起点", account.getGradeStr() + "|" + account.getChineseVersion() + "|" + account.getMathVersion() + "|" + account.getEnglishVersion());
  }
}
