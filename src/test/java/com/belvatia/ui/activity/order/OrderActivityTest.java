/*
 * Covers the merchant orders web page inside OrderActivity, started through the StudyScreens rule
 * with type "all". A helper digs the MerchantFragment out of the fragment manager. Each payment
 * test then calls the fragment's JavaScript bridge directly, as the page's script would. It checks
 * the javascript: URL the fragment loads back into the WebView, the toast for a second call while
 * a payment is running, and the toast for an order with no item title.
 */
package com.belvatia.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.ui.activity.alipay.AlipayActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    /**
     * Returns the first MerchantFragment attached to the started activity. It throws an
     * AssertionError when there is none, so a test fails with a clear reason and not a
     * NullPointerException from getView().
     */
    private MerchantFragment merchantOrders() throws Exception {
        FragmentActivity a = (FragmentActivity) screens.start(OrderActivity.class, new Intent().putExtra("type", "all"));
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MerchantFragment) return (MerchantFragment) f;
        }
        throw new AssertionError("no merchant orders page");
    }

    @Test
    public void theOrdersPageWithItsPaymentBridgeIsLoadedOverHttps() throws Exception {
        WebView page = merchantOrders().getView().findViewById(R.id.wv_merchant_and_exchange_fragment);
        // Only the https page address is fixed. The query string after "?" is not checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://app.example/share/mall_3.0/orders_3.1.html?"));
    }

    @Test
    public void anOrderPaidWithAlipayIsReportedUnpaidToThePage() throws Exception {
        MerchantFragment orders = merchantOrders();
        WebView page = orders.getView().findViewById(R.id.wv_merchant_and_exchange_fragment);
        // The order page hands the order to the app through its JavaScript bridge.
        orders.new JSCallBack().androidPayCallBack("{\"payType\":\"alipay\",\"payBody\":{\"order_id\":\"NO1\","
                + "\"total_amount\":\"0.01\",\"item_detail\":\"练习本一本\",\"item_title\":\"练习本\"}}");
        // The payment finishes off the call's own stack, so the test waits until the page has
        // loaded a javascript: URL, which is the callback.
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // The Alipay stand-in answers unpaid (6001), and the page is told so.
        assertEquals("javascript:jsPayCallBack('{\"status\":\"6001\",\"payType\":\"alipay\"}')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSecondPayCallWhileThePaymentRunsStartsNoSecondPayment() throws Exception {
        MerchantFragment orders = merchantOrders();
        WebView page = orders.getView().findViewById(R.id.wv_merchant_and_exchange_fragment);
        MerchantFragment.JSCallBack bridge = orders.new JSCallBack();
        // The second call arrives before the first payment has answered the page, which is the
        // case the busy guard handles.
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        assertEquals("正在处理请稍后!", ShadowToast.getTextOfLatestToast());
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // Waiting for the callback first lets the first payment run to its end before the signing
        // count is read, so a count of 1 shows the second call never started a payment.
        assertEquals(1, AlipayActivityTest.signed());
    }

    @Test
    public void anOrderWithoutItsTitleIsRefusedAndThePageNotCalledBack() throws Exception {
        MerchantFragment orders = merchantOrders();
        WebView page = orders.getView().findViewById(R.id.wv_merchant_and_exchange_fragment);
        // The URL shown before the call is kept, so that after the refusal the test can show no
        // javascript: callback replaced it.
        String shown = shadowOf(page).getLastLoadedUrl();
        // The payload differs from the successful one only in its empty item_title, which is
        // enough to get the order refused.
        orders.new JSCallBack().androidPayCallBack("{\"payType\":\"alipay\",\"payBody\":{\"order_id\":\"NO1\","
                + "\"total_amount\":\"0.01\",\"item_detail\":\"练习本一本\",\"item_title\":\"\"}}");
        // The refusal is reported only by a toast, so the test waits for one to appear before
        // checking its text.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单信息有误！", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());
    }
}
