/*
 * Drives HomeNavigationListener with the close-system-dialogs broadcast, using its reason extra.
 * The listener is given the page as both of its arguments. It must map homekey to onHomePressed
 * and recentapps to onRecentAppsPressed, ignore any other reason such as lock, and hear nothing
 * once the page is paused.
 */
package com.belvatia.activity.lelink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home-key receiver of the video and live pages: heard only while the page is in front, home and recents told apart. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationListenerTest {
  @Test
  public void homeAndRecentsReachThePageOnlyWhileItIsInFront() {
    ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
    List<String> heard = new ArrayList<>();
    new HomeNavigationListener(page.get(), page.get()).setListener(new HomeNavigationListener.HomeKeyCallback() {
      @Override public void onRecentAppsPressed() { heard.add("recents"); }
      @Override public void onHomePressed() { heard.add("home"); }
    });
    close(page.get(), "homekey");
    close(page.get(), "recentapps");
    close(page.get(), "lock");
    page.pause();
    // This homekey broadcast comes after the pause, so the expected list holds only the two events
    // heard while the page was resumed.
    close(page.get(), "homekey");
    assertEquals(List.of("home", "recents"), heard);
    page.destroy();
  }

  private static void close(FragmentActivity a, String reason) {
    a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    // Idling the main looper delivers the broadcast before the next one is sent, which keeps the
    // order of the heard events fixed.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
