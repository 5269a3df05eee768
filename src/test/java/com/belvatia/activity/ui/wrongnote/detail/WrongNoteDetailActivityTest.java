package com.belvatia.activity.ui.wrongnote.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.WrongNoteData;
import com.belvatia.activity.ui.wrongnote.answer.WrongNoteAnswerActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wrong-question notes: the dictation kind lists its wrong characters to correct, and "去纠正" opens them for answering again. */
@RunWith(RobolectricTestRunner.class)
public class WrongNoteDetailActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void theWrongCharactersOpenForCorrecting() throws Exception {
    Activity a = screens.start(WrongNoteDetailActivity.class, new Intent().putExtra("data", new WrongNoteData(3, 0, 0, 1, 0)));
    Await.layout(a.getWindow().getDecorView());
    String t = StudyScreens.texts(a);
    assertTrue(t, t.contains("|听写汉字|") && t.contains("|春|秋|去纠正|"));
    Activity answer = Await.tap(a, "去纠正");
    assertTrue(answer.getClass().getName(), answer instanceof WrongNoteAnswerActivity);
    assertEquals("11|12", answer.getIntent().getStringExtra("wrong_ids"));
    Await.until(() -> ((FragmentActivity) answer).getSupportFragmentManager().findFragmentById(R.id.container) != null);
    String answering = StudyScreens.texts(answer);
    assertTrue(answering, answering.startsWith("|听写汉字|") && answering.contains("|yī|"));
  }
}
