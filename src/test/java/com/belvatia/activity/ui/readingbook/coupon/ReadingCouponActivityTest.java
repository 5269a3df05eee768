/*
 * Starts the coupon screen as a signed-in user and checks its texts. The unused coupon, with its
 * validity range and status, shows on the first tab, and the other coupon's date is absent.
 */
package com.belvatia.activity.ui.readingbook.coupon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reading-book coupons of a signed-in user, sorted by status into the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class ReadingCouponActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void unusedCouponsShowOnTheFirstTab() throws Exception {
    // Guest is cleared before start so the coupons load for a signed-in user.
    AppLike.instance.setGuest(false);
    Activity a = screens.start(ReadingCouponActivity.class, new Intent());
    String shown = StudyScreens.texts(a);
    // Name, validity range and status must appear side by side in this order.
    assertTrue(shown, shown.contains("|点读书兑换券|2026-12-01-2027-01-31有效|未使用|"));
    assertFalse(shown, shown.contains("2026-10-01"));
  }
}
