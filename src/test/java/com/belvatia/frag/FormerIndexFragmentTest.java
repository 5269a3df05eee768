/*
 * Hosts FormerIndexFragment in a bare FragmentActivity, waits for the banner's pager to hold the
 * server's two slides, and checks the slide title and the study-tool tiles are on screen. It then
 * clicks the first slide, expecting WebViewActivity with its camp page as mall_url, and taps the
 * 背单词 tile, expecting BackWordMainActivity.
 */
package com.belvatia.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.ui.activity.alipay.WebViewActivity;
import com.belvatia.ui.activity.backword.BackWordMainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The former index page (nothing hosts it: a plain host here): the banner's slides from the server, the grouped tiles. */
@RunWith(RobolectricTestRunner.class)
public class FormerIndexFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void bannerSlidesAndTilesOpenTheirScreens() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity a = host.get();
    a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FormerIndexFragment()).commitNow();
    View root = a.getWindow().getDecorView();
    // Running the posted main-looper work first lets the banner build its pager before its first
    // child is read.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // The pager is the banner view's first child.
    ViewPager slides = (ViewPager) ((ViewGroup) root.findViewById(R.id.index_banner_viewpager)).getChildAt(0);
    Await.until(() -> slides.getAdapter().getCount() == 2);
    // Idling again after the slides arrive lets their views be built before the on-screen texts
    // are collected.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    String shown = StudyScreens.texts(a);
    // The tiles must appear in this order after their group title 学习工具.
    assertTrue(shown, shown.contains("|寒假预习营|") && shown.contains("|学习工具|课本点读|听写|背单词|口算|"));

    slides.getChildAt(0).performClick();
    // The slide's start is read from the application's record of started activities.
    Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("http://127.0.0.1/web/camp.html?entrance=10", web.getStringExtra("mall_url"));
    // Await.tap finds the view showing 背单词, taps it and returns the activity it started.
    assertEquals(BackWordMainActivity.class, Await.tap(a, "背单词").getClass());
    host.pause().stop().destroy();
  }
}
