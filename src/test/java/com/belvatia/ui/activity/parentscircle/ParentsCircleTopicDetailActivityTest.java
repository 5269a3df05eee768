/*
 * Opens one category's topic list and follows two of its rows, each into the screen its row type
 * calls for. Row 0 is an article: it opens the news detail, which loads its two comments. Row 1 is
 * an event: it opens the event web screen with the event's URL, and that URL gets a query string
 * added when the page loads.
 */
package com.belvatia.ui.activity.parentscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentsCircleTopicDetailActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aCategorysArticleOpensWithItsCommentsAndAnEventWithItsPage() throws Exception {
        Activity a = screens.start(ParentsCircleTopicDetailActivity.class, new Intent().putExtra("category", "家庭教育"));
        ListView list = a.findViewById(R.id.plv_parents_circle);
        // The adapter is set only once the category's topics have loaded, so the clicks below wait
        // for it.
        Await.until(() -> list.getAdapter() != null);

        // A null view is passed, so the click handler must work from the position alone.
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(ParentsCircleNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The intent the list built is started as is, so the detail reads the very bean the row
        // handed over.
        Activity news = screens.start(ParentsCircleNewsDetailActivity.class, article);
        Await.until(() -> StudyScreens.texts(news).contains("评论（2）"));
        // Laying out the window first lets the comment rows exist before the texts are read.
        Await.layout(news.getWindow().getDecorView());
        String shown = StudyScreens.texts(news);
        assertTrue(shown, shown.contains("|评论（2）|") && shown.contains("|我们也每天读。|") && shown.contains("|读哪本好？|"));

        // Row 1 is an event, so the intent carries a URL rather than a news bean.
        list.performItemClick(null, 1, 1);
        Intent event = shadowOf(a).getNextStartedActivity();
        assertEquals("http://service.example/web/event/61.html", event.getStringExtra(ParentsCircleEventActivity.EXTRA_EVENT_URL));
        Activity page = screens.start(ParentsCircleEventActivity.class, event);
        String loaded = shadowOf((WebView) page.findViewById(R.id.wv_alipay)).getLastLoadedUrl();
        // Only the prefix up to "?" is fixed: the event screen adds its own query to the URL it
        // was given.
        assertTrue(loaded, loaded.startsWith("http://service.example/web/event/61.html?"));
    }
}
