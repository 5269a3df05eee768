/*
 * Starts the custom poster screen with a single template whose image is served from the app.server
 * system property, taps generate, and waits for the share screen to be started. The share intent's
 * path extra must name a non-empty file.
 */
package com.belvatia.activity.ui.poster.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.DailyShareData;
import com.belvatia.activity.ui.poster.share.PosterShareActivity;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily-share poster: the chosen template with the share link's QR code is drawn to a file that the share page gets. */
@RunWith(RobolectricTestRunner.class)
public class CustomPosterActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void drawsTheChosenPosterAndHandsItToTheSharePage() throws Exception {
    // User id and guest flag are set before start, so the screen runs for a signed-in user.
    AppLike.instance.setUserId("1001");
    AppLike.instance.setGuest(false);
    ArrayList<DailyShareData> templates = new ArrayList<>();
    // app.server must be set as a system property for the run; the template image is loaded from
    // that host.
    templates.add(new DailyShareData(2, System.getProperty("app.server") + "/img/share_1.png", null, 7));
    Activity a = screens.start(CustomPosterActivity.class,
        new Intent().putParcelableArrayListExtra("images", templates).putExtra("index", 0));

    a.findViewById(R.id.generate).performClick();
    Intent[] started = new Intent[1];
    // Each poll pops one started intent; the one-element array lets the lambda hand the first
    // non-null intent back to the test.
    Await.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    Intent share = started[0];
    assertEquals(PosterShareActivity.class.getName(), share.getComponent().getClassName());
    File poster = new File(share.getStringExtra("path"));
    assertTrue(poster + " missing", poster.isFile() && poster.length() > 0);
  }
}
