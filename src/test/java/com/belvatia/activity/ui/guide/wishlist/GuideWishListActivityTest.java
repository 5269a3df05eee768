/*
 * Drives the onboarding wish list from start to finish. It opens the wish page, taps two gifts and
 * the save button, and follows the red packet page that save opens through to the home screen.
 * Each tap returns the screen it opened. The red packet page is read only after an add_want_list
 * request has been seen.
 */
package com.belvatia.activity.ui.guide.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.guide.redpacket.GuideRedPacketSecondActivity;
import com.belvatia.activity.ui.main.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Onboarding: the gifts picked on the wish list are shown on the red packet page, whose button goes home. */
@RunWith(RobolectricTestRunner.class)
public class GuideWishListActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void pickedGiftsGoToTheRedPacketPageThenHome() throws Exception {
    // Gives every media source a length of 1000 ms, so the pages' sounds can be prepared under
    // Robolectric's media player shadow. The provider is set before the first page starts.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the pages' sounds
    Activity wish = screens.start(GuideWishListActivity.class, new Intent());
    // The bars around a gift name match it as a whole text, not as part of a longer one.
    Await.until(() -> StudyScreens.texts(wish).contains("|绘本|"));
    Await.tap(wish, "绘本");
    Await.tap(wish, "积木");
    Activity red = Await.tap(wish, "wish_list_save");
    assertTrue(red instanceof GuideRedPacketSecondActivity);
    // Waits for the wish request to appear instead of checking for it at once.
    Await.until(() -> StudyScreens.requests().stream().anyMatch(r -> r.contains("add_want_list")));
    assertTrue(StudyScreens.requests().stream().anyMatch(r -> r.contains("add_want_list"))); // the wishes were sent
    String shown = StudyScreens.texts(red);
    assertTrue(shown, shown.contains("|绘本|") && shown.contains("|积木|"));
    // 书包 was never tapped, so it must not be listed among the picked gifts.
    assertFalse(shown, shown.contains("|书包|"));
    assertEquals(MainActivity.class, Await.tap(red, "start").getClass());
  }
}
