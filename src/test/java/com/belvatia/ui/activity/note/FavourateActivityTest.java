/*
 * For a signed-in parent, opens the favourites screen and waits for a collected note's text. It
 * then taps the topic tab and checks that the pager moves to its second page and that the two
 * tabs' marker views swap.
 */
package com.belvatia.ui.activity.note;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavourateActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void theCollectedNotesAreListedAndTheArticlesTabOpensFromItsTab() throws Exception {
        GPUtils.isLogin = true;
        Activity a = screens.start(FavourateActivity.class, new Intent());
        Await.until(() -> StudyScreens.texts(a).contains("周末带孩子去图书馆，读完了三本绘本。"));

        a.findViewById(R.id.ll_topic).performClick();
        // Pages count from 0, so item 1 is the second page; the move is awaited rather than read
        // at once.
        Await.until(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        // The chosen tab's marker is VISIBLE, while the other's is INVISIBLE, so it keeps its
        // space instead of being removed.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_topic).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.v_note).getVisibility());
    }
}
