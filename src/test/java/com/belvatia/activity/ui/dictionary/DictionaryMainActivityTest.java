/*
 * Opens the dictionary's home and waits until its word table reports hasInconsistentData() true.
 * It then reads entries by two routes: the pinyin index down to a character's detail, and the
 * search page for a syllable. Await.tap returns the activity each tap leads to, so taps chain from
 * page to page.
 */
package com.belvatia.activity.ui.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.R;
import com.belvatia.activity.data.model.DictionaryWord;
import com.belvatia.activity.ui.dictionary.search.DictionarySearchAdapter;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.data.db.DictionaryWordDbUtils;
import com.belvatia.activity.ui.dictionary.search.DictionarySearchActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dictionary's home fetches the dictionary package into the local tables; the pinyin index and the search read them. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryMainActivityTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  private Activity openDictionary() throws Exception {
    Activity main = screens.start(DictionaryMainActivity.class, new Intent());
    // Both tests go through this, so no page reads the tables before the wait ends.
    Await.until(() -> DictionaryWordDbUtils.Companion.getInstance().hasInconsistentData());
    return main;
  }

  @Test
  public void pinyinIndexLeadsToTheWordsDetail() throws Exception {
    Activity index = Await.tap(openDictionary(), "dictionary_pinyin");
    Activity detail = Await.tap(Await.tap(index, "zhong"), "钟");
    String texts = StudyScreens.texts(detail);
    // The detail shows radical, stroke count and structure in one row, and each numbered meaning
    // with its examples.
    assertTrue(texts, texts.contains("|部首：钅|笔画：9|结构：左右结构|") && texts.contains("|1.计时的器具。|钟表、闹钟|"));
  }

  @Test
  public void searchByPinyinListsEveryCharacterOfTheSyllable() throws Exception {
    openDictionary();
    Activity search = screens.start(DictionarySearchActivity.class, new Intent().putExtra("word", "zhong"));
    RecyclerView rv = search.findViewById(R.id.wordsRv);
    Await.until(() -> ((DictionarySearchAdapter) rv.getAdapter()).getData().size() > 0);
    StringBuilder words = new StringBuilder();
    // Joins the listed characters in adapter order, so the assert checks both the set and the
    // order: 中, 钟, 忠, 种.
    for (DictionaryWord w : ((DictionarySearchAdapter) rv.getAdapter()).getData()) words.append(w.getWord());
    assertEquals("中钟忠种", words.toString());
    String detail = StudyScreens.texts(Await.tap(search, "忠"));
    assertTrue(detail, detail.contains("|结构：上下结构|"));
  }
}
