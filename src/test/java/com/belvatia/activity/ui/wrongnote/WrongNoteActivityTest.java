package com.belvatia.activity.ui.wrongnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.WrongNoteData;
import com.belvatia.activity.ui.wrongnote.detail.WrongNoteDetailActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wrong-question notes: the index lists each kind of wrong question with its count, and a kind opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class WrongNoteActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void listsTheKindsAndOpensOne() throws Exception {
    Activity a = screens.start(WrongNoteActivity.class, new Intent());
    for (int t = 0; t < 20; t++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    String texts = StudyScreens.texts(a);
    assertTrue(texts, texts.contains("|共有3道|听写汉字|"));
    assertTrue(texts, texts.contains("|共有2道|单词|"));
    assertTrue(texts, texts.contains("|共有1道|数学题|"));
    RecyclerView list = a.findViewById(R.id.rv_wrong_note);
    list.getChildAt(1).performClick();
    Intent detail = shadowOf(a).getNextStartedActivity();
    assertEquals(WrongNoteDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(3, ((WrongNoteData) detail.getParcelableExtra("data")).getType());
  }
}
