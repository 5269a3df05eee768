/*
 * Loads the PK home page in the screen's web view and calls the page's JavaScript bridge as the
 * sign-in button would, expecting the login screen to start. After GPUtils is marked signed in,
 * resuming the screen must reload the page with the user's id as a uid query.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.ui.login.LoginActivity;
import java.lang.reflect.Method;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PK page: its page asks the app to sign in, and once signed in it opens again for the account. */
@RunWith(RobolectricTestRunner.class)
public class GlobalPkActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void pageSignsInAndOpensForTheAccount() throws Exception {
    Activity pk = screens.start(GlobalPkActivity.class, new Intent());
    WebView page = pk.findViewById(R.id.webView);
    assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/share/PK/pk_3.3_home.html"));

    // The bridge registered under the name stub is fetched from the web view's shadow. It is
    // called by reflection because the test holds it only as an Object.
    Object bridge = shadowOf(page).getJavascriptInterface("stub"); // the page's sign-in button calls it
    Method jsMethod = bridge.getClass().getMethod("jsMethod", String.class);
    jsMethod.setAccessible(true);
    jsMethod.invoke(bridge, "login");
    assertEquals(LoginActivity.class.getName(), shadowOf(pk).getNextStartedActivity().getComponent().getClassName());

    GPUtils.isLogin = true;
    GPUtils.userId = "10001";
    // callActivityOnResume runs onResume directly, as happens on coming back from signing in, and
    // the page must then load with uid=10001.
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(pk); // back from signing in
    assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/share/PK/pk_3.3_home.html?uid=10001"));
  }
}
