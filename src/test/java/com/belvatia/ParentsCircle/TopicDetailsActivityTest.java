/*
 * Checks the topic detail screen in two ways: opened by tapping the first article of a column, and
 * brought back after a second detail screen opened over it closes. The second test starts the
 * detail screens with just a source, a label and a position, which is why the column screen is
 * started first. StartProgram.settle follows each lifecycle step so that replies land before the
 * next step.
 */
package com.belvatia.ParentsCircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StartProgram;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailsActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void anArticleTappedInItsColumnShowsItsTitleTextAndComments() throws Exception {
        Activity column = screens.start(MyFavouriteColumnActivity.class, new Intent().putExtra("label", "家庭教育"));
        Await.until(() -> StudyScreens.texts(column).contains("怎样陪孩子读绘本"));
        ListView list = column.findViewById(R.id.my_favourite_more_list);
        // The first article comes after any header rows, so its position is the header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity a = screens.start(TopicDetailsActivity.class, shadowOf(column).getNextStartedActivity());
        // The wait is on the comment header, 评论(2), which counts two comments.
        Await.until(() -> StudyScreens.texts(a).contains("评论(2)"));
        String shown = StudyScreens.texts(a);
        assertTrue(shown, shown.contains("|怎样陪孩子读绘本|") && shown.contains("|小雨老师|"));
        // the article's own web view is in the list's header (the shared layout has another of that id)
        WebView text = a.findViewById(R.id.find_more_list).findViewById(R.id.wv_my_favourite_details);
        assertEquals("<p>每天睡前二十分钟，和孩子一起读一本绘本。</p>", shadowOf(text).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aTopicKeepsItsCommentsWhenAnotherTopicOpenedOverItCloses() throws Exception {
        screens.start(MyFavouriteColumnActivity.class, new Intent().putExtra("label", "家庭教育"));
        Intent topic = new Intent().putExtra("source", "MyFavouriteMore").putExtra("label", "家庭教育");
        // The first screen shows position 0 and is paused and stopped, not destroyed, as when
        // another screen covers it.
        ActivityController<TopicDetailsActivity> first = Robolectric.buildActivity(TopicDetailsActivity.class, new Intent(topic).putExtra("position", 0)).setup();
        StartProgram.settle();
        first.pause().stop();
        // the column's second topic, which has no comments, opened over the first and closed
        ActivityController<TopicDetailsActivity> second = Robolectric.buildActivity(TopicDetailsActivity.class, new Intent(topic).putExtra("position", 1)).setup();
        StartProgram.settle();
        // Destroying the second screen, whose topic has no comments, must leave the first screen's
        // comments intact.
        second.pause().stop().destroy();
        // restart and resume bring the first screen back to the front, as going back would, and
        // its texts must still hold the two-comment header and a comment.
        first.restart().resume();
        StartProgram.settle();
        String shown = StudyScreens.texts(first.get());
        assertTrue(shown, shown.contains("|评论(2)|") && shown.contains("|我们也每天读。|"));
    }
}
