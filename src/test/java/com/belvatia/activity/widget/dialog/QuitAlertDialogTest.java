/*
 * Shows a QuitAlertDialog on a plain activity and checks the title and left button texts. Its
 * right button then runs a listener that records the click and dismisses the dialog.
 */
package com.belvatia.activity.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belvatia.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuitAlertDialogTest {

  @Test
  public void showsTheQuestionAndTheContinueButtonClosesIt() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final QuitAlertDialog dialog = new QuitAlertDialog(activity);
    List<String> clicks = new ArrayList<>();
    dialog.setRightListener(v -> {
      clicks.add("continue");
      // The dialog closes because this listener dismisses it, so the final isShowing check tests
      // the listener wiring.
      dialog.dismiss();
    });
    dialog.show();
    ShadowLooper.idleMainLooper();

    assertTrue(dialog.isShowing());
    assertEquals("老师正在上课，确认退出吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    // The left button's text is checked but the button is not clicked.
    assertEquals("我要退出", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
    dialog.findViewById(R.id.tv_right).performClick();
    ShadowLooper.idleMainLooper();

    assertEquals(1, clicks.size());
    assertFalse(dialog.isShowing());
  }
}
