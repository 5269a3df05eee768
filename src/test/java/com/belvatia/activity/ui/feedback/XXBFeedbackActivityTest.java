/*
 * Types a short text and then a longer one into the feedback field. It checks the refusal toast,
 * the character counter and the success toast after sending.
 */
package com.belvatia.activity.ui.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback of five characters or more is sent to the server; a shorter one is held back. */
@RunWith(RobolectricTestRunner.class)
public class XXBFeedbackActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void feedbackIsSubmitted() throws Exception {
    Activity a = screens.start(XXBFeedbackActivity.class, new Intent());
    TextView content = a.findViewById(R.id.content);
    content.setText("好用");
    // Only a touch down is sent, with no click, and the toast is expected at once, so the check
    // answers the touch.
    a.findViewById(R.id.submit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    assertEquals("请输入最少5个字～", ShadowToast.getTextOfLatestToast());

    content.setText("听写的声音可以再慢一点");
    // The text has 11 characters against a limit of 250.
    assertEquals("11/250", ((TextView) a.findViewById(R.id.numTv)).getText().toString());
    a.findViewById(R.id.submit).performClick();
    // Sending waits on the server, so the test polls for the success toast.
    Await.until(() -> "您的意见或反馈已提交！".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("您的意见或反馈已提交！", ShadowToast.getTextOfLatestToast());
  }
}
