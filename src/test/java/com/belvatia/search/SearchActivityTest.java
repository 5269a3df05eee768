/*
 * Starts SearchActivity and checks that searching with an empty box sends no request, by comparing
 * the recorded request count before and after the tap. It then searches for a term and reads every
 * shown text once the result list has an adapter and has been laid out.
 */
package com.belvatia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aSearchListsTheFoundArticlesAndNewsUnderTheirHeadings() throws Exception {
        Activity a = screens.start(SearchActivity.class, new Intent());
        EditText box = a.findViewById(R.id.search_text);
        int asked = StudyScreens.requests().size();
        a.findViewById(R.id.go_search).performClick();
        assertEquals(asked, StudyScreens.requests().size()); // an empty box asks nothing

        box.setText("绘本");
        a.findViewById(R.id.go_search).performClick();
        ListView list = a.findViewById(R.id.search_list);
        // The list gets its adapter once the answer comes back, so the test waits for it before
        // reading.
        Await.until(() -> list.getAdapter() != null);
        // Laying out the decor view makes the list create its rows; without this, texts(a) would
        // not see the result titles.
        Await.layout(a.getWindow().getDecorView());
        String shown = StudyScreens.texts(a);
        // Texts are joined with bars, so |精选文章| matches a whole heading rather than part of a
        // longer text.
        assertTrue(shown, shown.contains("|精选文章|") && shown.contains("怎样陪孩子读绘本") && shown.contains("绘本阅读进课堂"));
    }
}
