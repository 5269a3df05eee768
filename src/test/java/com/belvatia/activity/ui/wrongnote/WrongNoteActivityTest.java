/*
 * Drives the wrong-note flow across three screens. The note list shows counts per kind, and its
 * third row opens the detail screen. The detail screen's button opens the answer screen with the
 * question ids, a right choice sends the fix request, and backing out shows the lowered count and
 * a toast.
 */
package com.belvatia.activity.ui.wrongnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.wrongnote.answer.WrongNoteAnswerActivity;
import com.belvatia.activity.ui.wrongnote.detail.WrongNoteDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Wrong-question notes: a kind's wrong questions are answered again, a right answer corrects the question and the note counts one less. */
@RunWith(RobolectricTestRunner.class)
public class WrongNoteActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void aWrongQuestionAnsweredRightIsCorrected() throws Exception {
    Activity note = screens.start(WrongNoteActivity.class, new Intent());
    Await.until(() -> StudyScreens.texts(note).contains("|数学题|"));
    String texts = StudyScreens.texts(note);
    assertTrue(texts, texts.contains("|共有3道|听写汉字|") && texts.contains("|共有2道|单词|") && texts.contains("|共有1道|数学题|"));
    ((RecyclerView) note.findViewById(R.id.rv_wrong_note)).getChildAt(2).performClick();
    Intent detail = shadowOf(note).getNextStartedActivity();
    assertEquals(WrongNoteDetailActivity.class.getName(), detail.getComponent().getClassName());

    // Await.tap returns the activity the tap leads to, which the next line checks is the answer
    // screen.
    Activity answer = Await.tap(screens.start(WrongNoteDetailActivity.class, detail), "去纠正");
    assertTrue(answer.getClass().getName(), answer instanceof WrongNoteAnswerActivity);
    // The ids of the kind's wrong questions reach the answer screen joined by "|".
    assertEquals("1|2", answer.getIntent().getStringExtra("wrong_ids"));
    Await.until(() -> answer.findViewById(R.id.ecp_choices) != null);
    ((ViewGroup) answer.findViewById(R.id.ecp_choices)).getChildAt(1).performClick(); // 3 + 4 = 7: right
    String fix = "POST /api/app_client/special_practice/new_wrong_questions/fix_wrong_question qid=1&type=32";
    // Only the exact request string counts: qid=1 is the question just answered.
    Await.until(() -> StudyScreens.requests().contains(fix));
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().contains(fix));

    // Leaving the answer screen returns to the note list, where the 数学题 count goes from 1 to 0.
    answer.onBackPressed();
    Await.until(() -> StudyScreens.texts(note).contains("|共有0道|数学题|"));
    assertTrue(StudyScreens.texts(note), StudyScreens.texts(note).contains("|共有0道|数学题|"));
    assertEquals("本次纠正了1道数学题", ShadowToast.getTextOfLatestToast());
  }
}
