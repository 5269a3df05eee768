/*
 * Signs in, opens the root screen, switches the bottom bar to the tools tab and taps the 听写 entry
 * of the tools grid. It then checks that a dictation fragment has been added over the home screen.
 */
package com.belvatia.activity.ui.home.tools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.RootActivity;
import com.belvatia.activity.ui.RootActivityTest;
import com.belvatia.activity.ui.dictation.DictationMainFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
  @Rule public final StudyScreens screens = new StudyScreens();

  /** On the tools tab, the dictation icon of the grid opens the dictation page over the home. */
  @Test
  public void toolIconOpensItsFeature() throws Exception {
    RootActivityTest.signIn("三年级");
    RootActivity root = (RootActivity) screens.start(RootActivity.class, new Intent());
    ((ViewGroup) ((ViewGroup) root.findViewById(R.id.bottom_bar)).getChildAt(1)).getChildAt(2).performClick();
    // The click above is on the tab at index 2 of the bar's tab row, which is the tools tab.
    // Idling runs the pending tab switch, so the grid exists before it is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup grid = root.findViewById(R.id.rv_tools);
    // Only rows that are laid out are children of the grid. The search can find 听写 only among rows
    // on screen, and the final assertion fails if none was clicked.
    for (int i = 0; i < grid.getChildCount(); i++) {
      View row = grid.getChildAt(i);
      if ("听写".contentEquals(((TextView) row.findViewById(R.id.tv_study_item_name)).getText())) row.performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(root.findFragment(DictationMainFragment.class));
  }
}
