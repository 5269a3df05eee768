/*
 * Hosts EducationMallFragment in a bare FragmentActivity and checks its WebView from outside. The
 * first test reads the URL the view loaded, built from the app.server system property, then hands
 * a link to the view's WebViewClient and checks it is taken over and opens
 * ParentsCircleEventActivity with tag and grade added. The second calls the page's JSCallBack pay
 * method twice in a row and checks the second gets a busy toast, that the page is later sent a
 * javascript: URL, and that AlipayActivityTest counts a single signing.
 */
package com.belvatia.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.ui.activity.alipay.AlipayActivityTest;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mall page (nothing hosts it: a plain host here) loads the mall from the server setting; a link opens the event page. */
@RunWith(RobolectricTestRunner.class)
public class EducationMallFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void theMallLoadsFromTheServerAndALinkOpensTheEventPage() {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity a = host.get();
    a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EducationMallFragment()).commitNow();
    WebView web = a.findViewById(R.id.wv_alipay);
    String loaded = shadowOf(web).getLastLoadedUrl();
    // The URL ends with grade=, so only the part up to it is compared.
    assertTrue(loaded, loaded.startsWith(System.getProperty("app.server") + "/share/mall_3.0/bookHome_3.4.html?tag=1&grade="));

    // true means the client handled the link itself instead of letting the view load it.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/share/book.html?id=3"));
    Intent event = shadowOf(a).getNextStartedActivity();
    assertEquals(ParentsCircleEventActivity.class.getName(), event.getComponent().getClassName());
    // The link keeps its own query and gets tag=1 and grade appended.
    assertTrue(event.getStringExtra("event_url"), event.getStringExtra("event_url").startsWith("http://127.0.0.1/share/book.html?id=3&tag=1&grade="));
    host.pause().stop().destroy();
  }

  @Test
  public void aSecondPayCallWhileThePaymentRunsStartsNoSecondPayment() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    EducationMallFragment mall = new EducationMallFragment();
    host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
    WebView web = host.get().findViewById(R.id.wv_alipay);
    // JSCallBack is an inner class, so it is built on the same fragment the page belongs to.
    EducationMallFragment.JSCallBack bridge = mall.new JSCallBack();
    bridge.androidPayCallBack(AlipayActivityTest.ORDER);
    // The second call comes while the first payment is still under way.
    bridge.androidPayCallBack(AlipayActivityTest.ORDER);
    assertEquals("正在处理请稍后!", ShadowToast.getTextOfLatestToast());
    Await.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
    // One signed order shows the second call started no payment of its own.
    assertEquals(1, AlipayActivityTest.signed());
    host.pause().stop().destroy();
  }
}
