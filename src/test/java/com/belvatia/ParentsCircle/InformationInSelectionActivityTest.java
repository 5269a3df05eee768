/*
 * Opens the news list and waits for the server's items to show. It then taps one item and checks
 * that the detail screen is started, and that this screen loads the item's page into its web view.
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
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InformationInSelectionActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aNewsItemOpensItsPage() throws Exception {
        Activity a = screens.start(InformationInSelectionActivity.class, new Intent());
        Await.until(() -> StudyScreens.texts(a).contains("小升初报名时间公布"));
        assertTrue(StudyScreens.texts(a).contains("|六月十日起网上报名。|"));

        ((ListView) a.findViewById(R.id.messages_in_myartical_list)).performItemClick(null, 1, 1);
        // The tap's intent is taken from the application's shadow and used to start the detail
        // screen, so that screen gets whatever extras the list put on it.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InformationDetailInSelectionActivity.class.getName(), open.getComponent().getClassName());
        Activity page = screens.start(InformationDetailInSelectionActivity.class, open);
        // The page is read back as the web view's last loaded URL, since the shadow records loads
        // rather than rendering them.
        assertEquals("http://service.example/web/news/89.html", shadowOf((WebView) page.findViewById(R.id.wv_my_information_details)).getLastLoadedUrl());
    }
}
