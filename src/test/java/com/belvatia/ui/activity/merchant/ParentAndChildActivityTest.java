/*
 * Follows the nearby-merchant list into a merchant's detail page and into a category search. Each
 * test starts the list with an empty intent and waits for its adapter. It then either clicks a row
 * and starts InstitutionActivity from the recorded intent, or taps a category tile by its text.
 * The detail and search screens are checked through the texts they show once their own lists have
 * loaded and been laid out.
 */
package com.belvatia.ui.activity.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentAndChildActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aNearbyMerchantOpensWithItsDetailAndRatings() throws Exception {
        // The "附近机构" icon of the old main screen (IconBean 507) starts the list with no extras.
        Activity a = screens.start(ParentAndChildActivity.class, new Intent());
        ListView list = a.findViewById(R.id.list);
        // The rows arrive after a request, so the test waits for the adapter rather than sleeping
        // for a fixed time.
        Await.until(() -> list.getAdapter() != null);
        // rows: the category pager, the recommendation, the "为您推荐" heading, then the two merchants
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Counting from the category pager at 0, the recommendation is 1 and the heading is 2, so
        // position 3 is the first merchant.
        list.performItemClick(null, 3, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The first merchant's id reaches the detail screen as the string extra merchantId.
        assertEquals("101", detail.getStringExtra("merchantId"));
        Activity b = screens.start(InstitutionActivity.class, detail);
        ListView ratings = b.findViewById(R.id.lmlv_activity_institution_list);
        Await.until(() -> ratings.getAdapter() != null);
        // A ListView creates its rows only during layout, so the rating texts are on screen only
        // after this.
        Await.layout(b.getWindow().getDecorView());
        String shown = StudyScreens.texts(b);
        assertTrue(shown, shown.contains("|小树苗英语|") && shown.contains("|4.5分|") && shown.contains("|2人评价|"));
        assertTrue(shown, shown.contains("|老师很耐心，孩子喜欢。|") && shown.contains("|离家近，课程安排合理。|"));
    }

    @Test
    public void aCategoryTileListsThatCategorysMerchants() throws Exception {
        Activity a = screens.start(ParentAndChildActivity.class, new Intent());
        ListView list = a.findViewById(R.id.list);
        Await.until(() -> list.getAdapter() != null);

        // Await.tap finds the tile by its text and returns the screen that the tap started.
        Activity b = Await.tap(a, "英语");
        assertEquals(MerchantSearchActivity.class, b.getClass());
        ListView found = b.findViewById(R.id.plv_parents_circle);
        Await.until(() -> found.getAdapter() != null);
        Await.layout(b.getWindow().getDecorView());
        String shown = StudyScreens.texts(b);
        // Both merchants are listed under the 英语 heading of the search.
        assertTrue(shown, shown.contains("|英语|") && shown.contains("|小树苗英语|") && shown.contains("|彩虹美术|"));
    }
}
