/*
 * Repeats AlipayActivityTest's single-payment check against WebViewActivity, reusing its ORDER and
 * its signed() count: a second pay call made before the first payment ends must only show the busy
 * toast and must add no second sign request.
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
public class WebViewActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aSecondPayCallWhileThePaymentRunsStartsNoSecondPayment() throws Exception {
        WebViewActivity a = (WebViewActivity) screens.start(WebViewActivity.class,
                new Intent().putExtra("mall_url", "http://app.example/share/mall/kidbook.html?index=4"));
        WebView page = a.findViewById(R.id.wv_alipay);
        // An inner class made from the activity instance and called directly, not from page
        // script.
        WebViewActivity.JSCallBack bridge = a.new JSCallBack();
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        assertEquals("正在处理请稍后!", ShadowToast.getTextOfLatestToast());
        // Waits until the payment's outcome reaches the page as a javascript: URL before counting.
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // One sign request means the refused call never reached the server.
        assertEquals(1, AlipayActivityTest.signed());
    }
}
