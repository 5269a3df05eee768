package com.belvatia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.SubclassContentBean;
import com.belvatia.activity.ui.browser.BrowserFragment;
import com.belvatia.activity.ui.exercise.ExerciseFragment;
import com.belvatia.activity.ui.home.course.answer.CourseAnswerFragment;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** The course answer page as the class detail starts it: its exercise item loads the item's questions into the exercise page. */
  @Test
  public void courseAnswerOpensTheExerciseOfItsItem() throws Exception {
    ActivityController<Activity> detail = Robolectric.buildActivity(Activity.class).setup();
    ArrayList<SubclassContentBean> contents = new ArrayList<>();
    contents.add(new SubclassContentBean(2, "1|2", 6, "", -1, null, -1, 0, null));
    ShellActivity.Companion.startCourseAnswer(detail.get(), contents, 0, 1, 2, true, "第一课", "2026-12-15", false, false, false);
    FragmentActivity shell = (FragmentActivity) screens.start(ShellActivity.class, shadowOf(detail.get()).getNextStartedActivity());
    detail.destroy();

    CourseAnswerFragment page = (CourseAnswerFragment) shell.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    Await.until(() -> !page.getChildFragmentManager().getFragments().isEmpty()
        && StudyScreens.texts(shell).contains("|练习（1/"));

    Fragment shown = page.getChildFragmentManager().getFragments().get(0);
    assertTrue(shown.getClass().getName(), shown instanceof ExerciseFragment);
    String texts = StudyScreens.texts(shell);
    assertTrue(texts, texts.contains("|练习（1/") && texts.contains("3 + 4 = ?"));
  }

  /** A weekly-publication push (type 2) opens its page in the shell's browser page. */
  @Test
  public void browserIntentOpensThePageInTheBrowserPage() throws Exception {
    String url = "http://127.0.0.1/web/app_web/weekPublicationList.html";
    FragmentActivity shell = (FragmentActivity) screens.start(ShellActivity.class,
        ShellActivity.Companion.browserIntent(RuntimeEnvironment.getApplication(), url, null));
    Fragment page = shell.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    assertTrue(String.valueOf(page), page instanceof BrowserFragment);
    WebView web = (WebView) ((ViewGroup) page.requireView().findViewById(R.id.pw_web)).getChildAt(0);
    assertEquals(url, shadowOf(web).getLastLoadedUrl());
  }
}
