/*
 * Drives the redemption screens through the StudyScreens rule. A padded course code is typed and
 * the exchange click starts a list screen for result. That list screen is then started by hand
 * with the captured intent, so the picked course can be confirmed and its result code fed back
 * into the code screen. A blank code must stop before any activity start and before any request
 * naming check_course_goods_code. The coupon fragment, found among the activity's fragments, runs
 * its own exchange, and its dialog button sets the activity result.
 */
package com.belvatia.activity.ui.redemptioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course redemption code: the code's courses are offered, the picked one is exchanged and the code page says so; a coupon code is exchanged on its own page. */
@RunWith(RobolectricTestRunner.class)
public class RedemptionCodeActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void codeExchangesThePickedCourse() throws Exception {
    Activity code = screens.start(RedemptionCodeActivity.class, new Intent());
    ((TextView) code.findViewById(R.id.redemption_code_et)).setText(" XB2026 ");
    code.findViewById(R.id.redemption_code_exchange).performClick();
    // The exchange finishes later than the click, so the condition is retried until a start for
    // result is queued; peeking leaves that start in place for the get that follows.
    Await.until(() -> shadowOf(code).peekNextStartedActivityForResult() != null);
    IntentForResult offer = shadowOf(code).getNextStartedActivityForResult();
    assertEquals("XB2026", offer.intent.getStringExtra("code"));

    // Robolectric does not launch the started screen itself, so the list screen is started here
    // with the very intent the code screen sent.
    Activity list = screens.start(RedemptionListActivity.class, offer.intent);
    Await.tap(list, "三年级数学同步课（上）");
    list.findViewById(R.id.redemption_comfirm).performClick();
    Await.until(list::isFinishing);
    // 302 is the goods id of the tapped course, read back once the confirm click has made the list
    // screen finish.
    assertEquals(302, ((RedemptionListActivity) list).getGoodsId());
    // Handing the list screen's result code back imitates the platform's result delivery; no data
    // intent is passed, so the success dialog must follow from the result code alone.
    shadowOf(code).receiveResult(offer.intent, shadowOf(list).getResultCode(), null);
    // Idling the main looper runs the work the result posts, so the dialog exists before it is
    // looked up.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("恭喜您，兑换成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
  }

  @Test
  public void aBlankCodeIsNotSent() throws Exception {
    Activity code = screens.start(RedemptionCodeActivity.class, new Intent());
    ((TextView) code.findViewById(R.id.redemption_code_et)).setText("   ");
    code.findViewById(R.id.redemption_code_exchange).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("请输入您的兑换码", ShadowToast.getTextOfLatestToast());
    // Null means no list screen was started for result, so the blank input never reached the
    // exchange.
    assertNull(shadowOf(code).getNextStartedActivityForResult());
    // The recorded requests must not name the course check, which shows the blank code was stopped
    // before the network.
    assertFalse(StudyScreens.requests().toString().contains("check_course_goods_code"));
  }

  @Test
  public void aCouponCodeIsExchangedThenLeadsToTheCourses() throws Exception {
    Activity code = screens.start(RedemptionCodeActivity.class, new Intent());
    // The coupon page is a fragment inside the code screen, so its view is found by scanning the
    // support fragment manager; if no fragment matches, coupon stays null and the next line
    // throws.
    android.view.View coupon = null;
    for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) code).getSupportFragmentManager().getFragments())
      if (f instanceof RedemptionCouponFragment) coupon = f.getView();
    ((TextView) coupon.findViewById(R.id.redemption_code_et)).setText("QUAN2026");
    coupon.findViewById(R.id.redemption_code_exchange).performClick();
    Await.until(() -> ShadowDialog.getLatestDialog() != null);
    assertEquals("优惠券兑换成功！快去选课吧~", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    Await.tap(code, "去选课");
    // 103 is the result code the activity must hold after the dialog's 去选课 button is tapped.
    assertEquals(103, shadowOf(code).getResultCode());
    assertTrue(StudyScreens.requests().toString().contains("convert_course_goods_coupon"));
  }
}
