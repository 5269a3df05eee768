/*
 * Opens the detail screen for one wrong-note kind and switches to its favourites tab. It
 * long-presses the row showing 春 and confirms the dialog. It then checks that the row leaves the
 * list, that a delete request for qid 11 was sent, and that 秋 stays. row() turns a text into the
 * list item that handles the long press.
 */
package com.belvatia.activity.ui.wrongnote.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.model.WrongNoteData;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wrong-question notes: the favourites tab lists the collected questions, and a long press removes one after asking. */
@RunWith(RobolectricTestRunner.class)
public class WrongNoteDetailActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  /** The list row that shows the text. */
  private static View row(View v, String text) {
    // The search is depth first for a TextView with exactly this text. From the match it climbs
    // until the parent is the RecyclerView, so the returned view is the row itself and not a child
    // of it.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
      return v;
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View r = row(((ViewGroup) v).getChildAt(i), text);
      if (r != null) return r;
    }
    return null;
  }

  @Test
  public void aCollectedQuestionIsRemovedAfterAsking() throws Exception {
    // WrongNoteData is built from positional arguments; 32 matches the type sent in the fix
    // request of the note-list test.
    Activity a = screens.start(WrongNoteDetailActivity.class, new Intent().putExtra("data", new WrongNoteData(1, 0, 0, 32, 0, null)));
    Await.tap(a, "好题收藏");
    // The layout pass lets the list create its rows before their texts are read.
    Await.layout(a.getWindow().getDecorView());
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|春|秋|"));
    row(a.getWindow().getDecorView(), "春").performLongClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog fills in its buttons on the next frame
    Await.tap(a, "确定");
    // Removal is awaited rather than asserted at once, so the request and the list update have
    // time to land.
    Await.until(() -> !StudyScreens.texts(a).contains("|春|"));
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().stream()
        .anyMatch(r -> r.startsWith("POST /api/app_client/special_practice/new_wrong_questions/delete_collect_question qid=11&")));
    assertTrue(StudyScreens.texts(a), StudyScreens.texts(a).contains("|秋|") && !StudyScreens.texts(a).contains("|春|"));
  }
}
