/*
 * Walks WrongNoteAnswerActivity through six wrong questions of type 32, one page of each kind.
 * Views are tapped by label through Await.tap, and StudyScreens.texts gives the screen's texts
 * joined for substring checks. Grading is checked on screen and in the fix_wrong_question requests
 * that StudyScreens records: a right answer sends a fix for its qid, an empty or unanswered page
 * sends none. The last test registers a keyboard listener, releases it through the returned handle
 * and checks that garbage collection can reclaim it.
 */
package com.belvatia.activity.ui.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.wrongnote.answer.WrongNoteAnswerActivity;
import com.belvatia.activity.widget.keyboard.KeyboardUtils;
import com.belvatia.activity.widget.keyboard.OnKeyboardVisibilityListener;
import java.lang.ref.WeakReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The question pages of an exercise, one of each kind in a row: each grades its answer, and the host's button reads the page's label. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /**
   * Builds the exact recorded request line for a corrected question; for qid 3 it ends in
   * qid=3&type=32, matching the wrong_type extra.
   */
  private static String fix(int qid) {
    return "POST /api/app_client/special_practice/new_wrong_questions/fix_wrong_question qid=" + qid + "&type=32";
  }

  @Test
  public void eachKindOfQuestionIsGraded() throws Exception {
    // qids 1 to 6 in page order; with wrong_last_page set, the last page's button shows the finish
    // label and closes the screen.
    Activity a = screens.start(WrongNoteAnswerActivity.class, new Intent().putExtra("wrong_ids", "1|2|3|4|5|6")
        .putExtra("wrong_type", 32).putExtra("wrong_last_page", true));
    TextView next = a.findViewById(R.id.next);
    // Both the choice (qid 1) and the judgement (qid 2) are answered right, so both get fixes.
    for (String tap : new String[] {"B.", "next", "正确", "next"}) Await.tap(a, tap); // choice, judgement
    // The blank page, qid 3, is submitted empty, so no fix is sent for it.
    for (String tap : new String[] {"answerText", "next", "next"}) Await.tap(a, tap); // blank opened, left empty and submitted
    for (String tap : new String[] {"2 + 2", "= 4", "3 + 3", "= 6"}) Await.tap(a, tap); // link-line: both pairs right
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|回答正确|2 + 2|3 + 3|= 6|= 4|解析|2 + 2 = 4，3 + 3 = 6。|"));
    // qid 5 gets no answer and so no fix.
    Await.tap(a, "next"); // click-set left unanswered
    Await.tap(a, "next"); // the big question: check the answer, then mark it
    assertEquals("核对答案", next.getText().toString());
    Await.tap(a, "next");
    Await.tap(a, "我答对了");
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|回答正确|正确答案是：10 |解析|5 + 5 = 10。|"));
    assertEquals("完成", next.getText().toString());
    Await.tap(a, "next");
    assertTrue(a.isFinishing());
    // The fixes are checked after the screen finishes; the wait on the last one, qid 6, lets the
    // earlier ones be checked right after.
    Await.until(() -> StudyScreens.requests().contains(fix(6)));
    for (int qid : new int[] {1, 2, 4, 6}) assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().contains(fix(qid)));
    assertTrue(StudyScreens.requests().toString(), !StudyScreens.requests().contains(fix(3)) && !StudyScreens.requests().contains(fix(5)));
  }

  @Test
  public void aFilledBlankIsSubmittedBeforeThePageMovesOn() throws Exception {
    Activity a = screens.start(WrongNoteAnswerActivity.class, new Intent().putExtra("wrong_ids", "1|2|3|4|5|6")
        .putExtra("wrong_type", 32).putExtra("wrong_last_page", true));
    // inputEdt=4 types 4 into the blank, unlike the first test where it stays empty.
    for (String tap : new String[] {"B.", "next", "正确", "next", "answerText", "inputEdt=4"}) Await.tap(a, tap);
    TextView next = a.findViewById(R.id.next);
    // With text in the blank, the button shows the submit label rather than moving on.
    assertEquals("提交", next.getText().toString());
    Await.tap(a, "next"); // 9 - 5 = 4, graded right and corrected
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|9 - 5 = 4"));
    // qid 3 is fixed here because its blank was answered right.
    Await.until(() -> StudyScreens.requests().contains(fix(3)));
  }

  @Test
  public void aBlanksKeyboardListenerReleasedByItsHandleIsNotKept() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    a.setContentView(new android.widget.FrameLayout(a));
    WeakReference<OnKeyboardVisibilityListener> released = registerAndRelease(a);
    // System.gc is only a request, so it is repeated up to 20 times until the weak reference
    // clears.
    for (int i = 0; i < 20 && released.get() != null; i++) System.gc();
    assertNull("the released listener is still held", released.get());
  }

  /**
   * The listener is made in its own method so no strong reference is left in the test's frame
   * after it returns.
   */
  private WeakReference<OnKeyboardVisibilityListener> registerAndRelease(Activity a) {
    OnKeyboardVisibilityListener listener = new OnKeyboardVisibilityListener() {
      @Override public void onVisibilityChanged(boolean visible) {}
    };
    // The handle returned by registration is unregistered at once; after that KeyboardUtils must
    // not keep the listener reachable.
    KeyboardUtils.registerKeyboardListener(a, listener).unregister();
    return new WeakReference<>(listener);
  }
}
