package com.belvatia.activity.ui.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The course tab of a guest shows the login page instead of courses; its button opens the login screen. A signed-in child's tab lists the courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void guestIsAskedToLogIn() throws Exception {
    MainActivity a = MainActivityTest.withGrade(screens, "一年级");
    Await.tap(a, "课程");
    assertTrue(a.findViewById(R.id.loginPageCl).isShown());
    assertTrue(StudyScreens.texts(a).contains("|去登录|"));
    a.findViewById(R.id.goLogin).performClick();
    assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void signedInTabListsTheCourses() throws Exception {
    AppLike.instance.setGuest(false);
    ShadowChoreographer.setPaused(true); // the signed-in home's animations run without end
    android.app.Activity a = screens.start(MainActivity.class, new android.content.Intent()); // the account has its grade
    Await.tap(a, "课程");
    Await.until(() -> StudyScreens.texts(a).contains("三年级数学上册"));
    StartProgram.settle(); // a course row places its grade and edition labels after it binds
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|三年级|人教版|同步课|"));
  }
}
