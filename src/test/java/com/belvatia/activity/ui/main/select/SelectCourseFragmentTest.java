package com.belvatia.activity.ui.main.select;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.event.LocalInfoChangeNotification;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Course selection (nothing hosts it: a plain host here): its subject pages list the courses, and a picked grade's courses after its view is made anew. */
@RunWith(RobolectricTestRunner.class)
public class SelectCourseFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void aPickedGradesCoursesShowAfterTheViewIsMadeAnew() throws Exception {
    FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    SelectCourseFragment f = new SelectCourseFragment();
    a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
    Await.until(() -> shows(a, "|三年级语文同步课（上）|"));
    assertTrue(shows(a, "|三年级语文同步课（上）|"));
    a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
    a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    // a guest picks another grade, as MainPresenter.selectGrade tells it; the stand-in has 六年级 courses of its own
    AppLike.Companion.getInstance().setSelectedStage(6);
    EventBus.getDefault().post(new LocalInfoChangeNotification(true, null, "六年级"));
    Await.until(() -> shows(a, "|六年级语文同步课（上）|"));
    assertTrue(shows(a, "|六年级语文同步课（上）|"));
  }

  /** Whether the pager, laid out on a phone-sized screen (the screen gives it no height of its own), shows the text. */
  private static boolean shows(FragmentActivity a, String text) {
    View pager = a.findViewById(R.id.pager);
    Await.layout(pager);
    return StudyScreens.texts(pager).contains(text);
  }
}
