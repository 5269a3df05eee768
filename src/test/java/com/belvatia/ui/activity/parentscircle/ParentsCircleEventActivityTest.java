/*
 * Checks that the event web screen, opened with an event page URL under EXTRA_EVENT_URL, starts
 * only one payment when its JavaScript bridge gets two pay calls in a row. The second call must
 * only show the "please wait" toast. The first payment's answer is awaited as a javascript: URL in
 * the wv_alipay WebView before the signing count is read.
 */
package com.belvatia.ui.activity.parentscircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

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
public class ParentsCircleEventActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aSecondPayCallWhileThePaymentRunsStartsNoSecondPayment() throws Exception {
        ParentsCircleEventActivity a = (ParentsCircleEventActivity) screens.start(ParentsCircleEventActivity.class,
                new Intent().putExtra(ParentsCircleEventActivity.EXTRA_EVENT_URL, "http://app.example/share/book.html?id=3"));
        WebView page = a.findViewById(R.id.wv_alipay);
        ParentsCircleEventActivity.JSCallBack bridge = a.new JSCallBack();
        // Both calls go to one bridge instance, so the busy state the second call meets belongs to
        // the activity and is not set up afresh for each call.
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        assertEquals("正在处理请稍后!", ShadowToast.getTextOfLatestToast());
        // Waiting here means the first payment has finished before counting, so the count of 1
        // cannot miss a second one.
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(1, AlipayActivityTest.signed());
    }
}
