/*
 * Hosts ParentsCircleFragment in a plain FragmentActivity and checks that its pull list shows the
 * server's notes. The fragment is committed synchronously so its views exist at once. The test
 * then waits on the main looper until the list has an adapter.
 */
package com.belvatia.ui.fragment.parentscircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ParentsCircleFragmentTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void theCircleListsTheNotesOfTheServer() throws Exception {
        // The circle tab's first page (HomeFragment puts it in its pager) asks note/main.json for page 1.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        // commitNow attaches the fragment before returning, so findViewById below finds its list.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ParentsCircleFragment.newInstance()).commitNow();
        ListView list = activity.findViewById(R.id.plv_parents_circle);
        // The adapter is set only after the notes arrive.
        Await.until(() -> list.getAdapter() != null);

        // the list's own rows: the two notes, between the banner header and the paging footer
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // isShown is true only if the view and every ancestor are visible.
        assertTrue(activity.findViewById(R.id.pcfl_parents_circle).isShown());
        assertTrue(StudyScreens.texts(activity).contains("周末带孩子去图书馆，读完了三本绘本。"));
        // Destroying the controller tears the fragment down with its activity.
        screen.destroy();
    }
}
