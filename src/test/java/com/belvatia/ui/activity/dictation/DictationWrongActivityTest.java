package com.belvatia.ui.activity.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.database.DictationDbUtils;
import com.belvatia.model.litepal.DictationWordLitepal;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wrong-word book: a book's wrong words by day, read again each time the screen comes back. */
@RunWith(RobolectricTestRunner.class)
public class DictationWrongActivityTest {
  @Test
  public void theRowsShownStayWholeWhileTheWordsAreReadAgain() throws Exception {
    DictationDbUtils.deleteBook(9001);
    for (int i = 1; i <= 4; i++) {
      DictationWordLitepal word = new DictationWordLitepal();
      word.setWord_id(i);
      word.setWord("词" + i);
      word.setType(1);
      word.setBook_id(9001);
      word.setMaster(1);
      word.setTime(new Date());
      word.save();
    }
    ActivityController<DictationWrongActivity> screen =
        Robolectric.buildActivity(DictationWrongActivity.class, new Intent().putExtra("bookId", 9001)).setup();
    RecyclerView rows = screen.get().findViewById(R.id.rv_dictation_wrong);
    Await.until(() -> rows.getAdapter() != null);
    RecyclerView.Adapter shown = rows.getAdapter();

    screen.pause().resume(); // back from the drill: the words are read again on a worker thread
    for (int i = 0; i < 750 && readerRunning(); i++) Thread.sleep(20);
    assertFalse(readerRunning());
    // the list draws its first row (the day) before the words read again are handed to it
    RecyclerView.ViewHolder day = shown.createViewHolder(rows, shown.getItemViewType(0));
    shown.bindViewHolder(day, 0);
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
        ((TextView) day.itemView.findViewById(R.id.tv_dictation_wrong_item_date)).getText().toString());
    RecyclerView.ViewHolder words = shown.createViewHolder(rows, shown.getItemViewType(1));
    shown.bindViewHolder(words, 1);
    assertEquals("词4", // the newest word first, in the row's first slot
        ((TextView) words.itemView.findViewById(R.id.tv_dictation_wrong_item_single_word_right)).getText().toString());

    Await.until(() -> rows.getAdapter() != shown);
    assertEquals(3, rows.getAdapter().getItemCount()); // the day, then its four words in rows of three
  }

  @Test
  public void theDrillButtonWaitsForTheWordsItDrills() throws Exception {
    DictationDbUtils.deleteBook(9002);
    DictationWordLitepal word = new DictationWordLitepal();
    word.setWord_id(1);
    word.setWord("词");
    word.setBook_id(9002);
    word.setMaster(1);
    word.setTime(new Date());
    word.save();
    DictationWrongActivity screen;
    synchronized (DataSupport.class) { // the worker thread can't read the words yet
      screen = Robolectric.buildActivity(DictationWrongActivity.class, new Intent().putExtra("bookId", 9002)).setup().get();
      screen.findViewById(R.id.tv_dictation_wrong_to_do).performClick();
      assertNull(shadowOf(screen).getNextStartedActivity());
    }
    Await.until(() -> ((RecyclerView) screen.findViewById(R.id.rv_dictation_wrong)).getAdapter() != null);
    screen.findViewById(R.id.tv_dictation_wrong_to_do).performClick();
    assertEquals(1, shadowOf(screen).getNextStartedActivity().getParcelableArrayListExtra("wordList").size());
  }

  private static boolean readerRunning() {
    return Thread.getAllStackTraces().keySet().stream()
        .anyMatch(t -> t.getClass().getName().startsWith(DictationWrongActivity.class.getName() + "$"));
  }
}
