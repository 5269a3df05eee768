/*
 * Starts BrowserActivity on the license URL and takes the WebView as the first child of pw_web. It
 * then gets the "xxb" JavaScript interface from the WebView's shadow and calls its methods by
 * reflection, as page script would. The test checks the toolbar title, the intent for a new
 * browser page, and the JavaScript URL loaded after a grade is picked in the dialog.
 */
package com.belvatia.activity.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import java.lang.reflect.Method;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser's page bridge (window.xxb): the page names the screen, opens another page, and has the grade picked. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /**
   * Invokes every public method with that name; if the arguments do not fit a method, invoke
   * throws and the test fails.
   */
  static void call(Object bridge, String name, Object... args) throws Exception {
    for (Method m : bridge.getClass().getMethods()) if (m.getName().equals(name)) m.invoke(bridge, args);
  }

  @Test
  public void pageBridgeTitlesOpensAndPicksTheGrade() throws Exception {
    String url = WebUrls.INSTANCE.getLicenseUrl();
    Activity browser = screens.start(BrowserActivity.class, BrowserActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), url, null));
    WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.pw_web)).getChildAt(0);
    // The bridge object is the one registered under "xxb", the name the page script would use as
    // window.xxb.
    Object bridge = shadowOf(web).getJavascriptInterface("xxb");

    call(bridge, "setTitle", "用户协议");
    Await.until(() -> true);
    assertEquals("用户协议", ((TextView) browser.findViewById(R.id.tv_toolbar_title)).getText().toString());

    call(bridge, "openNewPage", url + "?p=2");
    Await.until(() -> true);
    Intent next = shadowOf(browser).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
    // The new page gets the exact URL passed to the bridge, query string included, in its
    // "extra_url" extra.
    assertEquals(url + "?p=2", next.getStringExtra("extra_url"));

    call(bridge, "selectGrade");
    // The grade picker is a dialog, so the test waits for one before tapping a grade.
    Await.until(() -> ShadowDialog.getLatestDialog() != null);
    Await.tap(browser, "三年级");
    // Picking "三年级" reports grade 3 to the page by loading a javascript: URL that calls
    // gradeUpdateCallBack.
    assertEquals("javascript:gradeUpdateCallBack(3)", shadowOf(web).getLastLoadedUrl());
    assertTrue(StudyScreens.texts(browser).contains("|三年级|"));
  }
}
