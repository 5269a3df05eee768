/*
 * Runs the dictionary search inside the shell activity and reads the result back as the screen's
 * texts. The first test goes from the tools page's search box to the entry of 天. It checks the
 * pinyin, the row of stroke count, structure, radical and stroke order, the meanings and the
 * homophones. The second test opens the detail page directly and searches a character with no
 * entry.
 */
package com.belvatia.activity.ui.dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import com.belvatia.activity.ui.dictionary.detail.DictionaryDetailFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dictionary, the tools tab's page (in the k1 shell): a searched character shows its strokes, structure, meanings and homophones. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void aSearchedCharacterShowsItsEntry() throws Exception {
    ShellActivity host = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    host.loadRootFragment(R.id.fl_container, new DictionaryFragment());
    Await.until(() -> host.findViewById(R.id.tv_search) != null);
    // Tapping the search box brings up et_search, which the next wait looks for.
    host.findViewById(R.id.tv_search).performClick();
    Await.until(() -> host.findViewById(R.id.et_search) != null);
    ((EditText) host.findViewById(R.id.et_search)).setText("天");
    host.findViewById(R.id.iv_search).performClick();
    // 独体字 appears only once the entry has arrived, so it marks the end of the load.
    Await.until(() -> StudyScreens.texts(host).contains("|独体字|"));
    String t = StudyScreens.texts(host);
    assertTrue(t, t.contains("|tiān|") && t.contains("|4|独体字|大|横、横、撇、捺|"));
    assertTrue(t, t.contains("|地面以上的高空|天空 蓝天|") && t.contains("|添|田|太|夫|"));
  }

  /** A character the server has no entry for (data null) shows the empty tip. */
  @Test
  public void aCharacterWithoutAnEntryShowsTheEmptyTip() throws Exception {
    ShellActivity host = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    host.loadRootFragment(R.id.fl_container, new DictionaryDetailFragment());
    Await.until(() -> host.findViewById(R.id.et_search) != null);
    ((EditText) host.findViewById(R.id.et_search)).setText("x");
    host.findViewById(R.id.iv_search).performClick();
    Await.until(() -> StudyScreens.texts(host).contains("|没有查到这个字|"));
    // Also checks that no entry's structure is shown next to the tip.
    assertFalse(StudyScreens.texts(host), StudyScreens.texts(host).contains("|独体字|"));
  }
}
