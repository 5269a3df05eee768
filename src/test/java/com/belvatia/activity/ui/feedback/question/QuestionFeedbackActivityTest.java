/*
 * Fills in the description for question 14397 and presses submit, first without a type and then
 * with one. It checks the toast each time and whether the page is finishing.
 */
package com.belvatia.activity.ui.feedback.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A question's feedback needs a type and a description, then goes to the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFeedbackActivityTest {
  @Rule public StudyScreens screens = new StudyScreens();

  @Test
  public void feedbackWithTypeAndTextIsSent() throws Exception {
    Activity a = screens.start(QuestionFeedbackActivity.class, new Intent().putExtra("qid", 14397));
    ((TextView) a.findViewById(R.id.QAContent)).setText("第二行有错字");
    a.findViewById(R.id.submit).performClick();
    assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
    // Refused: the page stays open so a type can be picked.
    assertFalse(a.isFinishing());

    Await.tap(a, "有错别字");
    a.findViewById(R.id.submit).performClick();
    // The page finishes only after the server answers, so the test waits for finishing before
    // reading the toast.
    Await.until(a::isFinishing);
    assertTrue(a.isFinishing());
    assertEquals("反馈提交成功，我们将尽快处理！", ShadowToast.getTextOfLatestToast());
  }
}
