/*
 * Tests the English word home: the units of the catalogue with their red packets, and how a new
 * score from a finished exercise changes them. Each score is posted from its own thread, which is
 * joined. The activity is then paused and resumed before the adapter's data is awaited. The
 * adapter list alternates a unit row and that unit's red packet, so units sit at even indexes with
 * their packets just after them.
 */
package com.belvatia.activity.ui.indexnew.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.config.MmkvPreferences;
import com.belvatia.activity.data.event.WordUnitNotifyBean;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeWordActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void showsTheBookAndItsUnitsFromTheWordCatalogueTheFirstUnitUnder60IsTheOneToLearn() throws Exception {
    HomeWordActivity a = (HomeWordActivity) screens.start(HomeWordActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(a).contains("|Unit 2 Colours|"));
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|三年级英语上册单词|"));
    assertTrue(t, t.contains("|Unit 2 Colours|"));
    // Index 0 is unit 1, index 2 is unit 2 and index 4 is unit 3.
    java.util.List<HomeWordAdapter.WordItem> units = a.getAdapter().getData(); // a unit row and its red packet each
    assertTrue(units.get(0).getAvailable() && !units.get(0).getLearnHere()); // 90
    assertTrue(units.get(2).getAvailable() && units.get(2).getLearnHere()); // 50: learn here
    assertTrue(!units.get(4).getAvailable()); // unscored, after it: locked
  }

  @Test
  public void aUnitsNewScoreMakesItsRedPacketClaimableAndTheClaimIsPostedAndShown() throws Exception {
    MmkvPreferences.INSTANCE.setScholarForVisitor(0); // a guest may claim three times
    ActivityController<HomeWordActivity> c = Robolectric.buildActivity(HomeWordActivity.class).setup();
    HomeWordActivity a = c.get();
    Await.until(() -> StudyScreens.texts(a).contains("|Unit 2 Colours|"));
    // What a unit's finished exercise posts (off the main thread, as the subscriber takes it).
    Thread post = new Thread(() -> EventBus.getDefault().post(new WordUnitNotifyBean(102L, 80)));
    post.start();
    // Joining waits for the post call to return before the activity is paused and resumed.
    post.join();
    c.pause().resume();
    // Index 3 is unit 2's red packet. The test follows its type from 0 to 1 after the score of 80,
    // then to 2 after the tap.
    Await.until(() -> a.getAdapter().getData().get(3).getScholarType() == 1);
    assertEquals(1, a.getAdapter().getData().get(3).getScholarType()); // unit 2's red packet
    // Layout has to run first, or no view holder exists at adapter position 3 for the tap below.
    Await.layout(a.getWindow().getDecorView());
    RecyclerView list = a.findViewById(R.id.catalogRecycler);
    list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.redPacketRight).performClick();
    Await.until(() -> a.getAdapter().getData().get(3).getScholarType() == 2);
    Dialog d = ShadowDialog.getLatestDialog();
    boolean shown = d != null && d.isShowing();
    int claimed = a.getAdapter().getData().get(3).getScholarType();
    // The activity is torn down before the assertions run, so a failing check still destroys it.
    // This is why the dialog state and the type were captured first.
    c.pause().stop().destroy();
    assertEquals(2, claimed); // the stand-in server took the claim
    assertTrue(shown); // and the scholarship dialog opened
  }

  @Test
  public void aNewScoreUnder60LeavesTheUnitToLearnAndTheNextLockedAsAFreshLoadDoes() throws Exception {
    ActivityController<HomeWordActivity> c = Robolectric.buildActivity(HomeWordActivity.class).setup();
    HomeWordActivity a = c.get();
    Await.until(() -> StudyScreens.texts(a).contains("|Unit 2 Colours|"));
    Thread post = new Thread(() -> EventBus.getDefault().post(new WordUnitNotifyBean(102L, 55)));
    post.start();
    post.join();
    c.pause().resume();
    Await.until(() -> a.getAdapter().getData().get(1).getScholarType() == 1); // worked out again: unit 1's 90 makes its red packet claimable
    java.util.List<HomeWordAdapter.WordItem> units = a.getAdapter().getData();
    // As in the test above, every value is captured before teardown and asserted afterwards.
    boolean learnHere = units.get(2).getLearnHere();
    boolean nextAvailable = units.get(4).getAvailable();
    int packet = units.get(3).getScholarType();
    c.pause().stop().destroy();
    assertTrue(learnHere); // 55 is under the pass mark of 60
    assertFalse(nextAvailable); // unscored, after it: locked
    assertEquals(0, packet); // unit 2's red packet is not claimable yet
  }
}
