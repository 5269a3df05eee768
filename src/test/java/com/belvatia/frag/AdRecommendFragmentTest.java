/*
 * Hosts AdRecommendFragment in a bare FragmentActivity, waits for its list to fill from the
 * server, and checks both ad titles are on screen and that clicking the second row starts
 * ParentsCircleEventActivity with that row's page as event_url.
 */
package com.belvatia.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.ui.activity.parentscircle.ParentsCircleEventActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The recommended activities list (nothing hosts it: a plain host here): the server's ads, a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class AdRecommendFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void theAdsListAndARowOpensItsPage() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentActivity a = host.get();
    a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AdRecommendFragment()).commitNow();
    ListView list = a.findViewById(R.id.plv_parents_circle);
    // The list is filled after the fragment is added, so the test waits for an adapter with at
    // least two rows.
    Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
    // Laying the decor view out gives the rows their views before the on-screen texts are
    // collected.
    Await.layout(a.getWindow().getDecorView());
    String shown = StudyScreens.texts(a);
    // The two titles must appear next to each other, in that order, in the bar-joined texts.
    assertTrue(shown, shown.contains("|寒假预习营|亲子阅读周|"));

    // Position 1 and id 1 pick the second ad.
    list.performItemClick(list.getChildAt(1), 1, 1);
    Intent event = shadowOf(a).getNextStartedActivity();
    assertEquals(ParentsCircleEventActivity.class.getName(), event.getComponent().getClassName());
    assertTrue(event.getStringExtra("event_url"), event.getStringExtra("event_url").startsWith("http://127.0.0.1/web/read.html?tag=1"));
    // Pausing, stopping and destroying the host ends the fragment's life within the test.
    host.pause().stop().destroy();
  }
}
