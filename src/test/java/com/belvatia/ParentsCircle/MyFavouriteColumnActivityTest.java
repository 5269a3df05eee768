/*
 * Starts the column screen with a label extra naming the topic and waits for its articles. It
 * checks that the label is shown whole next to the articles, and that the list was fetched with a
 * GET of the category topic endpoint.
 */
package com.belvatia.ParentsCircle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFavouriteColumnActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aTopicsColumnListsItsArticlesUnderItsName() throws Exception {
        Activity a = screens.start(MyFavouriteColumnActivity.class, new Intent().putExtra("label", "家庭教育"));
        Await.until(() -> StudyScreens.texts(a).contains("怎样陪孩子读绘本"));
        String shown = StudyScreens.texts(a);
        assertTrue(shown, shown.contains("|家庭教育|") && shown.contains("六一亲子活动报名"));
        // The request log is also the assertion message, so a failure shows what was actually
        // requested.
        assertTrue(StudyScreens.requests().toString(), StudyScreens.requests().toString().contains("GET /topic/get_category_topic.json"));
    }
}
