/*
 * Starts the onboarding grade page and taps the third-grade label. It checks the page that
 * follows, that the grade page finishes, and that the app's selected stage becomes 3.
 */
package com.belvatia.activity.ui.guide.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.guide.wishlist.GuideWishListActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Onboarding: a grade tapped on the grade page becomes the picked grade and leads on to the wish list. */
@RunWith(RobolectricTestRunner.class)
public class GuideGradeActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void tappedGradeIsPickedAndTheWishListFollows() throws Exception {
    // Gives every media source a 1000 ms duration and no preparation delay, so the shadow player
    // can play the prompt.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the page's spoken prompt
    Activity grade = screens.start(GuideGradeActivity.class, new Intent());
    Activity next = Await.tap(grade, "三年级");
    assertTrue(next instanceof GuideWishListActivity);
    assertTrue(grade.isFinishing());
    // 三年级 maps to stage 3.
    assertEquals(3, AppLike.instance.getSelectedStage());
  }
}
