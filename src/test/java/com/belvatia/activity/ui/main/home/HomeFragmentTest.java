/*
 * Starts MainActivity for a first-grade user, finds its HomeFragment, and calls the fragment's two
 * pop-up methods directly. The operating-picture dialog must open and, once its image is tapped,
 * close and start a page with the picture's link. The coupon dialog must stay unshown for one
 * coupon value and show for another, displaying the amount. Using the coupon then starts the VIP
 * page.
 */
package com.belvatia.activity.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import com.belvatia.activity.data.model.HomeImageOperateBean;
import com.belvatia.activity.data.model.LifeLongVipUpgradeBean;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import com.belvatia.activity.widget.dialog.HomeImageOperateDialog;
import com.belvatia.activity.widget.dialog.VipUpgradeDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home's pop-ups: the operating picture opens its link; the lifelong-VIP coupon shows only while it has days left. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void popUpsShowAndOpenTheirPages() throws Exception {
    MainActivity a = MainActivityTest.withGrade(screens, "一年级");
    HomeFragment home = null;
    // The home stays null if no HomeFragment is attached, and the calls below would then fail.
    for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = (HomeFragment) f;

    // The first argument is the link that the picture's tap must open.
    home.showImageOperateDialog(new HomeImageOperateBean.Data("http://service.example/appweb/act.html", "", "http://service.example/a.png"));
    StartProgram.settle();
    Dialog image = ShadowDialog.getLatestDialog();
    assertTrue(image instanceof HomeImageOperateDialog && image.isShowing());
    image.findViewById(R.id.home_operate_image).performClick();
    StartProgram.settle(); // it closes with an animation
    assertFalse(image.isShowing());
    // The started activity receives the link as its "extra_url" extra.
    assertEquals("http://service.example/appweb/act.html", shadowOf(a).getNextStartedActivity().getStringExtra("extra_url"));

    // This coupon passes 0 as its fourth argument, and the next one passes 3. Only the coupon with
    // 3 produces a dialog.
    home.showLifelongVipUpgrade(new LifeLongVipUpgradeBean.Data("终身会员升级券", "99", "2027-01-01", 0, "", "", ""));
    // assertSame on the picture dialog proves no new dialog was shown for this coupon.
    assertSame(image, ShadowDialog.getLatestDialog()); // an expired coupon shows nothing
    home.showLifelongVipUpgrade(new LifeLongVipUpgradeBean.Data("终身会员升级券", "99", "2027-01-01", 3, "", "", ""));
    StartProgram.settle();
    Dialog vip = ShadowDialog.getLatestDialog();
    assertTrue(vip instanceof VipUpgradeDialog && vip.isShowing());
    // The dialog shows the coupon's amount from the second argument.
    assertEquals("99", ((TextView) vip.findViewById(R.id.vip_upgrade_amount)).getText().toString());
    vip.findViewById(R.id.vip_upgrade_use).performClick();
    // Using the coupon starts the VIP web page.
    assertEquals(WebUrls.INSTANCE.getVipUrl(), shadowOf(a).getNextStartedActivity().getStringExtra("extra_url"));
  }
}
