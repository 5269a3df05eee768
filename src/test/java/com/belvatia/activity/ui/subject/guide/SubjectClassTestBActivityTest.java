/*
 * Follows the new-user guide for grade 1, semester 0. A tap on the mask starts the guide video for
 * a result. The test plays the video to its end with SubjectVideoActivityTest.finishPlayback and
 * hands the video's result to the guide itself. It then taps the video red packet and the
 * scholarship item and expects the wish list to be the next activity started.
 */
package com.belvatia.activity.ui.subject.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.guide.wishlist.GuideWishListActivity;
import com.belvatia.activity.ui.subject.video.SubjectVideoActivity;
import com.belvatia.activity.ui.subject.video.SubjectVideoActivityTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SubjectClassTestBActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theWatchedGuideVideoLeadsThroughBothRedPacketsToTheWishList() throws Exception {
    Activity guide = screens.start(SubjectClassTestBActivity.class, new Intent().putExtra("grade", 1).putExtra("semester", 0));
    String t = StudyScreens.texts(guide);
    assertTrue(t, t.contains("|新手引导|新手引导|"));
    guide.findViewById(R.id.mask).performClick();
    // The video is started for a result, so the recorded request can be matched when the result is
    // delivered.
    IntentForResult play = shadowOf(guide).getNextStartedActivityForResult();
    Activity video = screens.start(SubjectVideoActivity.class, play.intent);
    SubjectVideoActivityTest.finishPlayback(video);
    // A guide video closes itself when it ends and hands its result back.
    assertTrue(video.isFinishing());
    // The result code and intent the video set are passed back to the guide by hand, paired with
    // the intent the guide sent.
    shadowOf(guide).receiveResult(play.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
    View packet = guide.findViewById(R.id.video_red_packet_item);
    // The packet is checked only after the result has been delivered.
    assertEquals(View.VISIBLE, packet.getVisibility());
    packet.performClick();
    guide.findViewById(R.id.scholarship_item).performClick();
    // The scholarship item's click starts the wish list directly.
    assertEquals(GuideWishListActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
  }
}
