package com.belvatia.activity.gift;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.event.WordUnitNotifyBean;
import com.belvatia.activity.prefs.ConfigStore;
import com.belvatia.activity.ui.indexnew.word.HomeWordActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The day's learning gift: with gifts on and no paid camp, a unit passed with 60 or more gives the word part its gift, counted in the header; it is given once a day. */
@RunWith(RobolectricTestRunner.class)
public class LearningGiftTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aPassedUnitGivesTheDaysGiftOnce() throws Exception {
    ConfigStore.INSTANCE.setLearningGiftStatusEnabled(true);
    ActivityController<HomeWordActivity> c = Robolectric.buildActivity(HomeWordActivity.class).setup();
    HomeWordActivity a = c.get();
    TextView count = a.findViewById(R.id.giftCount);
    Await.until(() -> StudyScreens.texts(a).contains("|Unit 2 Colours|"));
    assertEquals(View.GONE, count.getVisibility());
    for (int score : new int[] {80, 100}) { // the second unit the same day gives nothing more
      Thread post = new Thread(() -> EventBus.getDefault().post(new WordUnitNotifyBean(102L, score)));
      post.start();
      post.join();
      c.pause().resume();
      Await.until(() -> count.getVisibility() == View.VISIBLE);
    }
    int log = LearningGiftLogHelper.Companion.getInstance().getLogCount("word_learning_gift_log_key");
    String shown = count.getText().toString();
    c.pause().stop().destroy();
    assertEquals(1, log); // received (a full score would have been 2)
    assertEquals("1", shown);
  }
}
