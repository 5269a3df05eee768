/*
 * Hosts CompositionFragment in ShellActivity and drives it by clicks. The first test opens the
 * sentence category, waits for its list, and opens the first row to check the detail texts. The
 * second opens the search, shows that an empty key gives a toast and sends no material request,
 * and that a typed key requests search_writing.json and lists the match.
 */
package com.belvatia.activity.ui.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.ShellActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Composition, the tools tab's page (in the k1 shell): a category lists its compositions, and one opens with its grade, length and comment. */
@RunWith(RobolectricTestRunner.class)
public class CompositionFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  @Test
  public void aCategoryListsItsCompositionsAndOneOpens() throws Exception {
    ShellActivity host = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    host.loadRootFragment(R.id.fl_container, new CompositionFragment());
    Await.until(() -> host.findViewById(R.id.tv_composition_sentence) != null);
    host.findViewById(R.id.tv_composition_sentence).performClick();
    Await.until(() -> StudyScreens.texts(host).contains("|雨后的小路|"));
    ((RecyclerView) host.findViewById(R.id.rv_composition)).getChildAt(0).performClick();
    Await.until(() -> StudyScreens.texts(host).contains("|320字|"));
    String t = StudyScreens.texts(host);
    // The "|"-joined order checks that title, grade, length, opening text and comment appear as
    // whole texts, next to each other and in that order.
    assertTrue(t, t.contains("|春天的花园|三年级|320字|春天来了，花园里开满了五颜六色的花。|描写细致，用词生动。|"));
  }

  /** Without a category the list is a search: nothing is asked for until a key is searched, and an empty key is refused. */
  @Test
  public void theSearchAsksForNothingUntilAKeyIsSearched() throws Exception {
    ShellActivity host = (ShellActivity) screens.start(ShellActivity.class, new Intent());
    host.loadRootFragment(R.id.fl_container, new CompositionFragment());
    Await.until(() -> host.findViewById(R.id.tv_search) != null);
    host.findViewById(R.id.tv_search).performClick();
    Await.until(() -> host.findViewById(R.id.iv_search) != null);
    host.findViewById(R.id.iv_search).performClick();
    Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("搜索关键词为空", ShadowToast.getTextOfLatestToast());
    // Checking the whole "/learning_material/" path shows that no material request of any kind
    // went out before a key was given.
    assertFalse(StudyScreens.requests().toString().contains("/learning_material/"));
    ((EditText) host.findViewById(R.id.et_search)).setText("妈妈");
    host.findViewById(R.id.iv_search).performClick();
    Await.until(() -> StudyScreens.texts(host).contains("|我的妈妈|"));
    // The request log is the failure message, so a missing search request shows what was asked for
    // instead.
    assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().toString().contains("/learning_material/search_writing.json"));
  }
}
