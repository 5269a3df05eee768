/*
 * Checks the online course web screen's JavaScript payment bridge. Two pay calls come in back to
 * back, and the second must only show the "please wait" toast and start nothing. The activity is
 * opened with a course page URL under EXTRA_URL, and the bridge is called directly on it, as the
 * page's script would.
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
public class OnlineCourseActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aSecondPayCallWhileThePaymentRunsStartsNoSecondPayment() throws Exception {
        OnlineCourseActivity a = (OnlineCourseActivity) screens.start(OnlineCourseActivity.class,
                new Intent().putExtra(OnlineCourseActivity.EXTRA_URL, "http://courses.example/share/course/onlineCourseHome.html"));
        // Payment results are loaded into this wv_alipay WebView, so waiting on its last URL tells
        // when the first payment has answered.
        WebView page = a.findViewById(R.id.wv_alipay);
        OnlineCourseActivity.JSCallBack bridge = a.new JSCallBack();
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        // This call comes while the first payment is still running, so it is refused with the
        // toast checked below.
        bridge.androidPayCallBack(AlipayActivityTest.ORDER);
        assertEquals("正在处理请稍后!", ShadowToast.getTextOfLatestToast());
        Await.until(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // Counted only after the callback, so a late second payment would also have shown up in
        // the count.
        assertEquals(1, AlipayActivityTest.signed());
    }
}
