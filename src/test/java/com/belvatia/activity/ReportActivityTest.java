/*
 * Reports an article or a question through its screen, then reads the requests the StudyScreens
 * server logged to check what reached it and how the reason was encoded. A submit with no reason
 * chosen, or with characters outside the allowed set, is refused with a toast, and the screen
 * stays open.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void anArticleIsReportedOnlyWithAChosenReason() throws Exception {
        // The article id goes in as the titleidFromMyfa extra and must come out as the tid field
        // of the request.
        Activity a = screens.start(ReportActivity.class, new Intent().putExtra("titleidFromMyfa", "57"));
        a.findViewById(R.id.action_bar_tv_right).performClick();
        assertEquals("请选择举报内容~", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((ListView) a.findViewById(R.id.lv_report)).performItemClick(null, 1, 0);
        a.findViewById(R.id.action_bar_tv_right).performClick();
        assertTrue(a.isFinishing());
        Await.until(() -> StudyScreens.requests().toString().contains("reportTopic"));
        String sent = StudyScreens.requests().toString();
        // Matching tid=57& together with its ampersand keeps a longer id such as 570 from passing;
        // the log serves as the failure message.
        assertTrue(sent, sent.contains("POST /topic_user/reportTopic.json ") && sent.contains("tid=57&"));
    }

    @Test
    public void theChosenReasonReachesTheServerEncodedOnce() throws Exception {
        Activity a = screens.start(ReportActivity.class, new Intent().putExtra("titleidFromMyfa", "58"));
        ((ListView) a.findViewById(R.id.lv_report)).performItemClick(null, 1, 0); // 过时
        a.findViewById(R.id.action_bar_tv_right).performClick();
        Await.until(() -> StudyScreens.requests().toString().contains("tid=58&"));
        String sent = StudyScreens.requests().toString();
        // The reason is percent-encoded once from UTF-8; encoding it twice would turn each % into
        // %25 and fail this match.
        assertTrue(sent, sent.contains("tid=58&") && sent.contains("reason=%E8%BF%87%E6%97%B6&"));
    }

    @Test
    public void aQuestionsOtherReasonIsSentInPlainWordsOnly() throws Exception {
        Activity a = screens.start(ReflectOtherReasonActivity.class, new Intent().putExtra("titleID", "12"));
        EditText reason = a.findViewById(R.id.edit_other_reason);
        // The exclamation mark lies outside Chinese, English, digits and spaces, so the save is
        // refused; the same words without it go through.
        reason.setText("答案错了!");
        a.findViewById(R.id.saveOtherReason).performClick();
        assertEquals("请输入符合中英文、数字和空格格式的字符！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        reason.setText("答案错了");
        a.findViewById(R.id.saveOtherReason).performClick();
        Await.until(a::isFinishing);
        // The expected line pins the path, including its trailing slash, and the field order: qid
        // first, then the encoded type.
        assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().contains("POST /question_feedback/question_feedback.json/ qid=12&type=%E7%AD%94%E6%A1%88%E9%94%99%E4%BA%86"));
    }
}
