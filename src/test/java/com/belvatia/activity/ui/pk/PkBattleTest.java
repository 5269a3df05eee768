package com.belvatia.activity.ui.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.prefs.ConfigStore;
import com.belvatia.activity.ui.pk.stage.PkStageActivity;
import com.belvatia.activity.ui.pk.stage.result.PkResultFragment;
import com.belvatia.activity.ui.pk.wait.PkWaitActivity;
import com.belvatia.activity.ui.wrongnote.WrongNoteActivity;
import com.belvatia.activity.widget.choice.PkChoiceView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** PK battle: a book from the PK home, the wait for an opponent, five questions against the robot, the result. */
@RunWith(RobolectricTestRunner.class)
public class PkBattleTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** Waits until done holds, the clock moving 200 ms a step: the count-downs and the robot take their time. */
  static void until(BooleanSupplier done) throws InterruptedException {
    Await.until(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      return done.getAsBoolean();
    });
  }

  static PkChoiceView rightChoice(View v) {
    if (v instanceof PkChoiceView && ((PkChoiceView) v).getOption() != null && ((PkChoiceView) v).getOption().isCorrect()) return (PkChoiceView) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      PkChoiceView c = rightChoice(((ViewGroup) v).getChildAt(i));
      if (c != null) return c;
    }
    return null;
  }

  /** From the PK home's first book through the wait to the stage's first question. */
  FragmentActivity stage() throws Exception {
    ShadowChoreographer.setPaused(true); // the home's claimable red packet shakes without end
    Activity home = screens.start(PkMainActivity.class, new Intent());
    String t = StudyScreens.texts(home);
    assertTrue(t, t.contains("|三年级上册 数学|"));
    RecyclerView books = home.findViewById(R.id.pkRv);
    books.getChildAt(0).performClick();
    Intent wait = shadowOf(home).getNextStartedActivity();
    assertEquals(PkWaitActivity.class.getName(), wait.getComponent().getClassName());

    Activity waiting = screens.start(PkWaitActivity.class, wait);
    until(() -> shadowOf(waiting).peekNextStartedActivity() != null);
    Intent stage = shadowOf(waiting).getNextStartedActivity();
    assertEquals(PkStageActivity.class.getName(), stage.getComponent().getClassName());

    FragmentActivity a = (FragmentActivity) screens.start(PkStageActivity.class, stage);
    until(() -> rightChoice(a.getWindow().getDecorView()) != null); // the count-down dialog, then the first question
    return a;
  }

  @Test
  public void theWinStreakRedPacketIsClaimed() throws Exception {
    ShadowChoreographer.setPaused(true); // the claimable red packet shakes without end
    Activity home = screens.start(PkMainActivity.class, new Intent());
    assertTrue(StudyScreens.texts(home).contains("|恭喜你！已经连续获胜3次，快来领取红包吧～|"));
    Await.tap(home, "clAvailable");
    Await.until(() -> StudyScreens.texts(home).contains("连续获胜5次"));
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().contains("POST /api/app_client/pk/post_pk_task task_type=1"));
    // the first packet is taken: the next aim is five wins in a row; the dialog tells what is left until the wish
    String t = StudyScreens.texts(home);
    assertTrue(t, t.contains("|每日pk奖励：连续获胜5次可以获得红包奖励～|"));
    TextView wish = ShadowDialog.getLatestDialog().findViewById(R.id.scholarship_opened_desc_tv);
    assertEquals(home.getString(R.string.wish_this_book_review, "7.4"), wish.getText().toString());
  }

  @Test
  public void offlineTheHomeShowsItsNetworkErrorAndItsRetryBringsTheBooks() throws Exception {
    ShadowChoreographer.setPaused(true); // the home's claimable red packet shakes without end
    android.net.ConnectivityManager net = (android.net.ConnectivityManager)
        org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo online = net.getActiveNetworkInfo();
    shadowOf(net).setActiveNetworkInfo(null);
    Activity home = screens.start(PkMainActivity.class, new Intent());
    shadowOf(net).setActiveNetworkInfo(online);
    assertEquals(View.GONE, home.findViewById(R.id.pkRv).getVisibility());
    Await.tap(home, "retry_button");
    assertEquals(View.VISIBLE, home.findViewById(R.id.pkRv).getVisibility());
    String t = StudyScreens.texts(home);
    assertTrue(t, t.contains("|三年级上册 数学|"));
  }

  @Test
  public void rightAnswersToAllFiveQuestionsShowTheResult() throws Exception {
    FragmentActivity a = stage();
    for (int q = 0; q < 5; q++) {
      PkChoiceView right = rightChoice(a.getWindow().getDecorView());
      assertTrue("question " + q + " has its right option", right != null);
      right.performClick();
      // the robot answers, then the next question comes
      until(() -> rightChoice(a.getWindow().getDecorView()) != right);
    }
    until(() -> a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PkResultFragment);
    assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PkResultFragment);
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|答对5题|"));
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().stream().anyMatch(r -> r.startsWith("POST /api/app_client/pk/post_pk_record ")));
    // the result's wrong-question button closes the stage for the notebook
    a.findViewById(R.id.wong_question_fl).performClick();
    assertTrue(a.isFinishing());
    assertEquals(WrongNoteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  /** Leaving after one answer: the record still lists each of the five questions once, the answered one and four blanks. */
  @Test
  public void leavingAfterOneAnswerRecordsEachQuestionOnce() throws Exception {
    FragmentActivity a = stage();
    PkChoiceView right = rightChoice(a.getWindow().getDecorView());
    right.performClick();
    until(() -> rightChoice(a.getWindow().getDecorView()) != right); // the second question
    a.onBackPressed();
    Await.tap(a, "tv_left"); // "确认" (leave) in the exit dialog
    until(() -> StudyScreens.requests().stream().anyMatch(r -> r.startsWith("POST /api/app_client/pk/post_pk_record ")));
    String record = StudyScreens.requests().stream().filter(r -> r.startsWith("POST /api/app_client/pk/post_pk_record ")).findFirst().get();
    assertEquals(record, 5, record.split("qid", -1).length - 1);
  }

  @Test
  public void aHintCardShowsTheRightOption() throws Exception {
    ConfigStore.INSTANCE.setSharePkMiniProgramEnabled(true); // the server's switch that shows the hint card on the stage
    FragmentActivity a = stage();
    String right = rightChoice(a.getWindow().getDecorView()).getOption().getValue();
    com.belvatia.activity.AppLike.instance.setGuest(false); // a card is spent only by a signed-in user
    Await.tap(a, "hintCardCl");
    Await.tap(a, "tv_right"); // "use" in the hint card dialog
    Await.until(() -> a.findViewById(R.id.answerHintStub) == null);
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|提示：该题目正确答案选" + right + "|") && t.contains("|1张\n提示卡|"));
    ConfigStore.INSTANCE.setSharePkMiniProgramEnabled(false);
  }
}
