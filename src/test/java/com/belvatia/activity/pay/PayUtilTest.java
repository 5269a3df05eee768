/*
 * Opens BrowserActivity on the license page and starts three payments through PayUtil. What
 * PayUtil writes back is read from the WebView's last loaded URL, a javascript:payResult call
 * carrying channel, outcome and code. Empty alipay order data fails at once with code -1. Real
 * order data waits for an asynchronous answer with 6001. A wechat payment without the app
 * installed only shows a toast.
 */
package com.belvatia.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import com.belvatia.activity.ui.browser.BrowserActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A payment started from the in-app browser comes back unpaid from the payment stand-in, and the page is told so. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void alipayAnswersUnpaidToThePage() throws Exception {
    String url = WebUrls.INSTANCE.getLicenseUrl();
    Activity browser = screens.start(BrowserActivity.class,
        BrowserActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), url, null));
    // pw_web is a container, and the WebView is its first child.
    WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.pw_web)).getChildAt(0);
    assertEquals(url, shadowOf(web).getLastLoadedUrl());

    new PayUtil(browser).pay("", "alipay");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("javascript:payResult('alipay',false,'-1')", shadowOf(web).getLastLoadedUrl());

    new PayUtil(browser).pay("order_id=1&total_amount=9.9", "alipay");
    String last = shadowOf(web).getLastLoadedUrl();
    // last is captured before the wait, so the wait ends only once a new URL has been loaded.
    Await.until(() -> !last.equals(shadowOf(web).getLastLoadedUrl()));
    assertEquals("javascript:payResult('alipay',false,'6001')", shadowOf(web).getLastLoadedUrl());

    new PayUtil(browser).pay("{}", "wechat"); // WeChat isn't installed: nothing is sent
    assertEquals("请先安装微信！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
  }
}
