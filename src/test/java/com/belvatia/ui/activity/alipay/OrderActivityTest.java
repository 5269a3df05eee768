/*
 * Calls OrderActivity's JavaScript bridge with a comma-separated order, then waits for the
 * activity to report the payment outcome to its WebView as a javascript: URL and checks the exact
 * callback it loads.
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

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void payingAnOrderSignsItAndTellsThePageAlipaysAnswer() throws Exception {
        OrderActivity a = (OrderActivity) screens.start(OrderActivity.class, new Intent());
        // The outcome is written back to this page.
        WebView page = a.findViewById(R.id.wv_order);
        // "subject,body,total_fee,out_trade_no", as the order page hands it over
        a.new JSCallBack().jsCallBack("练习本,练习本一本,0.01,NO1");
        // The answer comes only after the sign request returns, so the test polls the last loaded
        // URL.
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // signed by the stand-in server, then not paid by the Alipay stand-in
        assertEquals("javascript:alipayCallBack('6001')", shadowOf(page).getLastLoadedUrl());
    }
}
