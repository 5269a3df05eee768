/*
 * Checks that AlipayActivity's JavaScript bridge runs one payment at a time. A second pay call
 * made while a payment runs only shows a toast. The bridge takes calls again after the payment
 * ends, and also after orders that end without an event. Payments are counted from the recorded
 * server requests through signed(), which WebViewActivityTest shares along with ORDER.
 */
package com.belvatia.ui.activity.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {

    /**
     * An Alipay order in the JSON shape that androidPayCallBack receives from the page.
     */
    public static final String ORDER = "{\"payType\":\"alipay\",\"payBody\":{\"order_id\":\"NO1\","
            + "\"total_amount\":\"0.01\",\"item_detail\":\"练习本一本\",\"item_title\":\"练习本\"}}";

    @Rule
    public final StudyScreens screens = new StudyScreens();

    /** The payments the app asked the pay server to sign. */
    public static long signed() {
        // Counts every request line starting with POST /pay/sign.json, so signing the same order
        // twice counts as two.
        return StudyScreens.requests().stream().filter(r -> r.startsWith("POST /pay/sign.json")).count();
    }

    @Test
    public void aSecondPayCallWhileThePaymentRunsStartsNoSecondPayment() throws Exception {
        AlipayActivity a = (AlipayActivity) screens.start(AlipayActivity.class,
                new Intent().putExtra("mall_url", "http://app.example/share/mall_3.0/bookHome_3.4.html"));
        WebView page = a.findViewById(R.id.wv_alipay);
        // JSCallBack is an inner class, so it is made from the activity instance and called
        // directly rather than from page script.
        AlipayActivity.JSCallBack bridge = a.new JSCallBack();
        bridge.androidPayCallBack(ORDER);
        bridge.androidPayCallBack(ORDER);
        // The second call comes before the first payment ends, so it is refused with the busy
        // toast.
        assertEquals("正在处理请稍后!", ShadowToast.getTextOfLatestToast());
        // The payment's end reaches the page as a loaded javascript: URL.
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(1, signed());

        // The payment's end frees the bridge, as do a WeChat order and an order without its body, which end with no event.
        bridge.androidPayCallBack("{\"payType\":\"wechat\",\"payBody\":{\"total_fee\":\"0.01\",\"body\":\"练习本\",\"out_trade_no\":\"NO2\"}}");
        bridge.androidPayCallBack("{\"payType\":\"alipay\"}");
        // Loading a blank page replaces the last loaded URL, so the next wait sees only the third
        // call's callback.
        page.loadUrl("about:blank");
        bridge.androidPayCallBack(ORDER);
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // Only the two Alipay payments with a body were signed; the other two calls added no sign
        // request.
        assertEquals(2, signed());
    }
}
