/*
 * Opens ShellActivity with intents built by its companion and checks the page each one shows. A
 * URL shows the browser page, and a course item shows the course answer page, whose child fragment
 * depends on the item's type. item starts the shell from a throwaway Activity and waits for the
 * child page, which shown then reads through the shared page field. Screen text is matched as
 * "|"-delimited pieces of StudyScreens.texts. The arithmetic tests also check the class-log
 * upload, both when it succeeds and when the network is down.
 */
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
import com.belvatia.activity.AppLike;
import com.belvatia.activity.data.db.AccountUtils;
import com.belvatia.activity.data.model.Account;
import com.belvatia.activity.ui.arithmetic.single.ArithmeticSingleFragment;
import com.belvatia.activity.ui.dictation.stage.wrapper.DictationWrapperFragment;
import com.belvatia.activity.ui.exam.ExamFragment;
import com.belvatia.activity.ui.listening.single.ListeningSingleFragment;
import com.belvatia.activity.ui.speaking.single.SpeakingSingleFragment;
import com.belvatia.activity.ui.video.VideoFragment;
import com.belvatia.activity.ui.word.exercise.base.BaseWordExerciseFragment;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** The course answer page as the class detail starts it: its exercise item loads the item's questions into the exercise page. */
  @Test
  public void courseAnswerOpensTheExerciseOfItsItem() throws Exception {
    // The detail activity only has to exist to start from. Its started intent is read back through
    // its shadow and used to start the shell.
    ActivityController<Activity> detail = Robolectric.buildActivity(Activity.class).setup();
    ArrayList<SubclassContentBean> contents = new ArrayList<>();
    // A single item of type 6 with question ids 1 and 2, which the exercise page loads.
    contents.add(new SubclassContentBean(2, "1|2", 6, "", -1, null, -1, 0, null));
    ShellActivity.Companion.startCourseAnswer(detail.get(), contents, 0, 1, 2, true, "第一课", "2026-12-15", false, false, false);
    FragmentActivity shell = (FragmentActivity) screens.start(ShellActivity.class, shadowOf(detail.get()).getNextStartedActivity());
    detail.destroy();

    CourseAnswerFragment page = (CourseAnswerFragment) shell.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    // Advancing the main looper 300 ms runs the page's delayed work before the test starts polling
    // for its child page.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // Waits for both the child page and the counter text, since the child can attach before its
    // questions are shown.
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

  /**
   * Set by item and read by shown and the wait conditions. JUnit makes a new instance for each
   * test, so the value never carries over between tests.
   */
  private CourseAnswerFragment page;

  /** The course answer page on one item of that type (its question ids; an exam's minutes in the cover field), once the item's page shows. */
  private FragmentActivity item(int type, String question, String cover) throws Exception {
    ActivityController<Activity> detail = Robolectric.buildActivity(Activity.class).setup();
    ArrayList<SubclassContentBean> contents = new ArrayList<>();
    contents.add(new SubclassContentBean(2, question, type, cover, -1, null, -1, 0, null));
    ShellActivity.Companion.startCourseAnswer(detail.get(), contents, 0, 1, 2, true, "第一课", "2026-12-15", false, false, false);
    FragmentActivity shell = (FragmentActivity) screens.start(ShellActivity.class, shadowOf(detail.get()).getNextStartedActivity());
    detail.destroy();
    page = (CourseAnswerFragment) shell.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // Only the child page is awaited here. Callers read the screen text right after this returns.
    Await.until(() -> !page.getChildFragmentManager().getFragments().isEmpty());
    return shell;
  }

  private Fragment shown() {
    return page.getChildFragmentManager().getFragments().get(0);
  }

  /** Taps the arithmetic keyboard's key (numeric texts aren't view names for Await.tap). */
  private static boolean press(View v, String key) {
    // Matches a shown TextView whose whole text equals the key, so key "7" matches "7" but not
    // "17".
    if (v instanceof TextView && key.contentEquals(((TextView) v).getText()) && v.isShown()) {
      while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
      return v.performClick();
    }
    // Searches the children depth-first in order, and the first match ends the search. A view that
    // is not a group, or has no children, yields false.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      if (press(((ViewGroup) v).getChildAt(i), key)) return true;
    return false;
  }

  /** A signed-in learner's arithmetic item (class 2, questions 1 and 2). */
  private FragmentActivity signedInArithmeticItem() throws Exception {
    Account account = new Account();
    account.setUserId("10001");
    // The saved user id together with setGuest(false) makes this a signed-in learner rather than a
    // guest.
    AccountUtils.getInstance().saveAccount(account);
    AppLike.instance.setGuest(false);
    return item(2, "1|2", "");
  }

  /** Answers the item's two questions (3+4 and 2+2) right, the three-star count. */
  private static void answerRightToThreeStars(FragmentActivity shell) {
    for (int i = 0; i < 2; i++) {
      // Reads which question is showing: "3+4" gets 7, and anything else gets 4 for 2+2. Each
      // answer then gets 400 ms of looper time to move on to the next question.
      press(shell.getWindow().getDecorView(), StudyScreens.texts(shell).contains("3+4") ? "7" : "4");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
  }

  /** Arithmetic: answering right up to the three-star count ends the round, and the class log of the item goes up. */
  @Test
  public void arithmeticItemUploadsTheRoundAtThreeStars() throws Exception {
    FragmentActivity shell = signedInArithmeticItem();
    assertTrue(shown() instanceof ArithmeticSingleFragment);
    answerRightToThreeStars(shell);
    Await.until(() -> StudyScreens.requests().toString().contains("post_class_log"));
    String log = StudyScreens.requests().stream().filter(r -> r.contains("post_class_log")).findFirst().orElse("");
    // correct_num=2 matches the two right answers given by answerRightToThreeStars.
    assertTrue(log, log.contains("class_id=2") && log.contains("type=2") && log.contains("correct_num=2"));
  }

  /** Arithmetic with the network down: the round's upload fails, and the learner is told so. */
  @Test
  public void arithmeticItemTellsOfAFailedUpload() throws Exception {
    FragmentActivity shell = signedInArithmeticItem();
    // The network is dropped before answering, so the upload made at three stars finds no network.
    com.belvatia.activity.StartProgram.dropNetwork();
    answerRightToThreeStars(shell);
    Await.until(() -> ShadowToast.showedToast("成绩保存失败"));
    // The server is restarted before the assertion, so a failing assertion still leaves it up for
    // later tests.
    com.belvatia.activity.StartProgram.startServer(); // back for the next test
    assertTrue(ShadowToast.showedToast("成绩保存失败"));
  }

  /** Speaking: the item's sentences, one a page. */
  @Test
  public void speakingItemShowsItsSentences() throws Exception {
    FragmentActivity shell = item(5, "1|2", "");
    String texts = StudyScreens.texts(shell);
    // The 1/2 counter follows from two question ids giving two sentence pages.
    assertTrue(texts, shown() instanceof SpeakingSingleFragment && texts.contains("|口语（1/2）|") && texts.contains("Good morning!"));
  }

  /** Listening: the item's questions. */
  @Test
  public void listeningItemShowsItsQuestions() throws Exception {
    FragmentActivity shell = item(4, "1|2", "");
    assertTrue(shown() instanceof ListeningSingleFragment);
    assertTrue(StudyScreens.texts(shell), StudyScreens.texts(shell).contains("|听力（1/"));
  }

  /** Word: the item's words as choice questions. */
  @Test
  public void wordItemShowsItsWords() throws Exception {
    FragmentActivity shell = item(3, "1|2", "");
    String texts = StudyScreens.texts(shell);
    assertTrue(texts, shown() instanceof BaseWordExerciseFragment && texts.contains("|单词（1/") && texts.contains("|apple|"));
  }

  /** Dictation: the item's words to write, one at a time. */
  @Test
  public void dictationItemShowsItsWords() throws Exception {
    FragmentActivity shell = item(1, "1|2", "");
    assertTrue(shown() instanceof DictationWrapperFragment);
    assertTrue(StudyScreens.texts(shell), StudyScreens.texts(shell).contains("|听写（1/3）|"));
  }

  /** Exam: the item's questions, with the class's minutes counting down. */
  @Test
  public void examItemCountsDownItsMinutes() throws Exception {
    // Cover "3" is the exam's minutes. The clock must read 02 or 03 minutes between separators, so
    // it has started from 03:00 without running far.
    FragmentActivity shell = item(7, "1|2", "3");
    String texts = StudyScreens.texts(shell);
    assertTrue(texts, shown() instanceof ExamFragment && texts.contains("25 + 13 = ?") && texts.matches(".*\\|0[23]:[0-5][0-9]\\|.*"));
  }

  /** Video: the item's video in the video page. */
  @Test
  public void videoItemPlaysItsVideo() throws Exception {
    // Video takes a single id, 1. The path of its video is checked below.
    item(8, "1", "");
    assertTrue(String.valueOf(shown()), shown() instanceof VideoFragment);
    assertEquals("/video/course_1.mp4", shown().requireArguments().getString("url"));
  }
}
