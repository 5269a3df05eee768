/*
 * Drives the study-video screens under Robolectric. The StudyScreens rule starts each activity,
 * and Await runs the main looper until a condition holds or taps a view found by its text or id.
 * Each test follows one path from a list screen to the full-screen player, checking adapter
 * counts, the texts shown and the StudyVideo serialized into the player's intent. Expected labels
 * are wrapped in '|', so a label matches only where it stands as a whole text in
 * StudyScreens.texts output.
 */
package com.belvatia.ui.activity.studyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.StudyVideoMainResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyVideoMainActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void theVideoSetsOpenTheirWholeListWhoseVideosPlay() throws Exception {
        // The "卡通动漫" icon of the old main screen (IconBean 12) starts the sets with no extras.
        Activity a = screens.start(StudyVideoMainActivity.class, new Intent());
        ListView sets = a.findViewById(R.id.lv_study_video);
        // The sets arrive asynchronously, so reading the texts before the adapter holds both sets
        // would see an empty list.
        Await.until(() -> sets.getAdapter().getCount() == 2);
        String shown = StudyScreens.texts(a);
        // Passing the whole screen text as the message shows what was on screen when a label is
        // missing.
        assertTrue(shown, shown.contains("|自然拼读|") && shown.contains("|字母 B 的发音|") && shown.contains("|数学动画|"));

        // Await.tap returns the activity the tap started, here the list that "更多" opens.
        Activity b = Await.tap(a, "更多");
        assertEquals(StudyVideoListActivity.class, b.getClass());
        GridView videos = b.findViewById(R.id.gv_study_video);
        // The grid's adapter can still be null until the videos arrive, so it is checked before
        // getCount to avoid a NullPointerException; three videos are expected.
        Await.until(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);
        shown = StudyScreens.texts(b);
        assertTrue(shown, shown.contains("|自然拼读|") && shown.contains("|字母 C 的发音|"));

        // a video of the list plays full screen, after the warning that there is no Wi-Fi
        videos.performItemClick(null, 1, 0);
        // The item click raises the no-Wi-Fi dialog, and the player only starts once its positive
        // button, found by its id name, is tapped.
        Activity c = Await.tap(b, "btn_dialog_positive");
        assertEquals(StudyVideoLandscapeActivity.class, c.getClass());
        // Position 1 is the grid's second video, so the player must carry "字母 B 的发音" in its
        // "studyVideo" extra.
        assertEquals("字母 B 的发音", ((StudyVideoMainResponse.StudyVideo) c.getIntent().getSerializableExtra("studyVideo")).title);
        // A player that rejected its extra would already be finishing.
        assertFalse(c.isFinishing());
    }

    @Test
    public void theCartoonTileListsTheAlbumsWhichPlay() throws Exception {
        // the index tab's 卡通动漫 tile: the album list (type 1), whose albums open full screen after the no-Wi-Fi warning
        Activity list = screens.start(StudyVideoListActivity.class, new Intent()
                .putExtra(StudyVideoListActivity.EXTRA_ITEM_TYPE, "4").putExtra("type", 1).putExtra("title", "卡通动漫"));
        // The same list screen serves albums when started with type 1, using the same grid id.
        GridView albums = list.findViewById(R.id.gv_study_video);
        Await.until(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        // The exact run "|自然拼读|2470|数学动画|530|" checks both albums, in order, each followed by its
        // number.
        assertTrue(StudyScreens.texts(list), StudyScreens.texts(list).contains("|自然拼读|2470|数学动画|530|"));
        // Tapping the second album shows only the warning; the player starts on the next tap.
        Await.tap(list, "数学动画");
        Activity player = Await.tap(list, "btn_dialog_positive");
        assertEquals(StudyVideoLandscapeActivity.class, player.getClass());
        // Albums are checked by their album field, not their title.
        assertEquals("数学动画", ((StudyVideoMainResponse.StudyVideo) player.getIntent().getSerializableExtra("studyVideo")).album);
    }
}
