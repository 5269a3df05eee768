/*
 * Runs the practice screen for exercise 3005 and checks how answers are marked, when the next
 * button is enabled, how a question is collected and released through the server, and the report
 * after all three questions. answerFirstQuestion picks a choice on the first question by its child
 * index and advances the main looper's clock one second before any text is read.
 */
package com.belvatia.activity.ui.subject.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.belvatia.activity.AppLike;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.result.knowledge.KnowledgeResultActivity;
import com.belvatia.activity.widget.XXBButton;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectExerciseActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  private Activity start() throws Exception {
    return screens.start(SubjectExerciseActivity.class,
        new Intent().putExtra("id", 3005).putExtra("title", "Lesson 2").putExtra("subject", 1));
  }

  private Activity answerFirstQuestion(int option) throws Exception {
    Activity a = start();
    ViewGroup choices = a.findViewById(R.id.ecp_choices);
    // The child index is the option's place: 0 is A and 1 is B, the right answer.
    choices.getChildAt(option).performClick();
    // Moves the main looper's clock forward so that work posted after the click runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return a;
  }

  @Test
  public void theRightOptionIsMarkedRight() throws Exception {
    String t = StudyScreens.texts(answerFirstQuestion(1));
    assertTrue(t, t.contains("|回答正确|正确答案是：B |解析|3 加 4 等于 7。|"));
  }

  @Test
  public void aWrongOptionShowsTheRightOne() throws Exception {
    String t = StudyScreens.texts(answerFirstQuestion(0));
    assertTrue(t, t.contains("|回答错误|正确答案是：B"));
    assertTrue(t, t.contains("您的答案是：A"));
  }

  @Test
  public void nextWaitsForAnAnswer() throws Exception {
    Activity a = start();
    XXBButton next = a.findViewById(R.id.next);
    // The state is read through XXBButton's own getEnable and starts false on an unanswered
    // question.
    assertFalse(next.getEnable());
    ((ViewGroup) a.findViewById(R.id.ecp_choices)).getChildAt(0).performClick();
    // Any pick enables next, including the wrong option A.
    assertTrue(next.getEnable());
  }

  @Test
  public void aQuestionIsCollectedThenLetGo() throws Exception {
    // The guest flag is app-wide state, and the collect requests depend on it.
    AppLike.instance.setGuest(false); // only a signed-in child collects
    Activity a = start();
    ImageView icon = a.findViewById(R.id.collectIv);
    // The query continues after "qid=1&", so the requests are matched by prefix.
    String collect = "POST /api/app_client/special_practice/new_wrong_questions/add_collect_question qid=1&";
    Await.tap(a, "collectLl");
    // The test waits for the icon's drawable to change before it checks the request list.
    Await.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == 2131558960);
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().stream().anyMatch(r -> r.startsWith(collect)));
    Await.tap(a, "collectLl");
    Await.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == 2131558961);
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().stream()
        .anyMatch(r -> r.startsWith("POST /api/app_client/special_practice/new_wrong_questions/delete_collect_question qid=1&")));
  }

  @Test
  public void theFinishedPracticeReportsItsCounts() throws Exception {
    Activity a = answerFirstQuestion(1);
    // The judgement answered right and the blank opened and submitted unanswered: on to the report.
    for (String tap : new String[] {"next", "正确", "next"}) a = Await.tap(a, tap);
    for (String tap : new String[] {"answerText", "next", "next"}) a = Await.tap(a, tap);
    // a takes the activity returned by each tap, so after the last next it is the report.
    assertEquals(KnowledgeResultActivity.class, a.getClass());
    String t = StudyScreens.texts(a);
    // The choice and the judgement count as right and the unanswered blank as wrong: 3 done, 2
    // right, 1 wrong.
    assertTrue(t, t.contains("|共完成3道题目，答对2道，答错1道|"));
  }
}
