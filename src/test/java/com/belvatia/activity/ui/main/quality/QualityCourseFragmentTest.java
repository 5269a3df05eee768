package com.belvatia.activity.ui.main.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.api.WebUrls;
import com.belvatia.activity.ui.main.MainActivity;
import com.belvatia.activity.ui.main.MainActivityTest;
import com.belvatia.activity.ui.main.quality.chinese.ChinesePageFragment;
import com.belvatia.activity.widget.popup.CourseEditionPopup;
import com.google.android.material.tabs.TabLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quality-course tab: the recommended courses, a subject's courses, and switching that subject's edition. */
@RunWith(RobolectricTestRunner.class)
public class QualityCourseFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void showsCoursesAndSwitchesTheSubjectsEdition() throws Exception {
    MainActivity a = MainActivityTest.withGrade(screens, "二年级");
    Await.tap(a, "精品课");
    Await.until(() -> StudyScreens.texts(a).contains("|学霸养成课|")); // the recommended page's first course

    ((TabLayout) a.findViewById(R.id.quality_course_tab_layout)).getTabAt(1).select();
    Await.until(() -> StudyScreens.texts(a).contains("语文同步精讲课"));
    ChinesePageFragment chinese = null;
    for (Fragment f : a.getSupportFragmentManager().getFragments())
      for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof ChinesePageFragment) chinese = (ChinesePageFragment) c;
    chinese.getHeaderView().findViewById(R.id.switch_course_edition).performClick();
    Await.until(() -> a.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
    CourseEditionPopup popup = (CourseEditionPopup) a.getSupportFragmentManager().findFragmentByTag("MainActivity");
    RecyclerView subjects = popup.requireView().findViewById(R.id.popup_course_edition_rlv);
    assertTrue(subjects.getAdapter().getItemCount() == 1); // only the Chinese editions
    Await.layout(popup.requireView());
    ViewGroup editions = subjects.getChildAt(0).findViewById(R.id.course_edition_child_rlv);
    for (int i = 0; i < editions.getChildCount(); i++) {
      View row = editions.getChildAt(i);
      if (((TextView) row.findViewById(R.id.popup_course_edition_tv)).getText().toString().equals("苏教版")) row.performClick();
    }
    Await.layout(popup.requireView()); // the list draws the new choice, which the popup then holds
    int loads = loads();
    popup.requireView().findViewById(R.id.popup_course_confirm_bt).performClick();
    Await.until(() -> loads() > loads);
    assertTrue(loads() > loads); // the page reloads its courses for the chosen edition
    assertTrue(popup.getDialog() == null || !popup.getDialog().isShowing());
    TextView current = chinese.getHeaderView().findViewById(R.id.quality_course_subject_current_edition);
    Await.until(() -> current.getText().toString().contains("苏教版"));
    assertEquals("当前版本：苏教版", current.getText().toString()); // the header names the edition picked
  }

  /** The recommended page, tapped as a finger does: a course opens its detail, a later study period shows its own list, the edition switch opens the editions. */
  @Test
  public void recommendedPageListsAnswerTaps() throws Exception {
    org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames run as the clock moves, as under the start command
    MainActivity a = MainActivityTest.withGrade(screens, "二年级");
    Await.tap(a, "cl_toolbar"); // a tap on the home closes its first-run guide, which lies over every tab
    Await.tap(a, "精品课");
    Await.until(() -> StudyScreens.texts(a).contains("|学霸养成课|"));
    // the user scrolls the page to the study plan under its header (frames run as the clock moves)
    ((RecyclerView) a.findViewById(R.id.quality_course_page_rlv)).scrollToPosition(1);
    StartProgram.settle();
    Activity detail = Await.tap(a, "数学思维训练课");
    assertEquals(WebUrls.INSTANCE.buildCourseDetailUrl(2830, 2292), detail.getIntent().getStringExtra("extra_url"));
    Await.tap(a, "9月之后"); // a period without courses
    String shown = StudyScreens.texts(a);
    assertTrue(shown, shown.contains("|添加课程|") && !shown.contains("|数学思维训练课|"));
    Await.tap(a, "切换版本");
    Await.until(() -> a.getSupportFragmentManager().findFragmentByTag("MainActivity") != null);
    assertTrue(a.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof CourseEditionPopup);
  }

  private static int loads() {
    int n = 0;
    for (String r : StudyScreens.requests()) if (r.contains("/select_course/v1/get_course_good_index")) n++;
    return n;
  }
}
