/*
 * Checks the parents circle headline list. Once the list has loaded, tapping the top row opens the
 * news detail with that row's bean under the "news" extra, already marked read. The read is also
 * reported to the server through a request for topic_count.json.
 */
package com.belvatia.ui.activity.parentscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.ParentsCircleNewsBaseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentsCircleActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aHeadlineOpensAsReadAndCountsTheRead() throws Exception {
        Activity a = screens.start(ParentsCircleActivity.class, new Intent());
        ListView list = a.findViewById(R.id.plv_parents_circle);
        // The list fills only after its data arrives, so the test waits for one known headline
        // before checking another.
        Await.until(() -> StudyScreens.texts(a).contains("暑假阅读书单出炉"));
        assertTrue(StudyScreens.texts(a).contains("教育局发布秋季入学安排"));

        // getChildAt(0) is the top visible row, which only exists because the list was laid out
        // while the test was waiting.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent news = shadowOf(a).getNextStartedActivity();
        ParentsCircleNewsBaseBean opened = (ParentsCircleNewsBaseBean) news.getSerializableExtra("news");
        assertEquals("教育局发布秋季入学安排", opened.title);
        // The bean is marked read before the intent is built, so the detail screen receives it
        // already read.
        assertTrue(opened.isRead);
        // The read-count request may be sent after the tap returns, so it is waited for, not
        // checked at once.
        Await.until(() -> StudyScreens.requests().toString().contains("topic_count.json"));
    }
}
