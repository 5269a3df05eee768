/*
 * Checks that a favourites row shows what bindData gives it. The row is built straight on the
 * Robolectric application context, with no activity. It is fed the first note of a recorded
 * favourites response and must show that note's text, author nickname and praise count, with the
 * unpraised icon. The same bean is then marked praised and bound again, and the icon must switch.
 */
package com.belvatia.ui.activity.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belvatia.activity.R;
import com.belvatia.model.NoteBean;
import com.belvatia.model.response.NoteCollectResponse;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteFavourateItemViewTest {

    @Test
    public void aFavouriteNoteShowsItsTextAuthorAndPraise() throws Exception {
        // The favourites as the note API sends them (stand-in server data).
        NoteCollectResponse response;
        // The directory comes from the stubs.dir system property and falls back to a relative
        // "stubs" path, so without the property the test only finds the file when run from the
        // module directory.
        try (Reader in = new FileReader(System.getProperty("stubs.dir", "stubs") + "/server/data/note/get_note_collect.json")) {
            response = new Gson().fromJson(in, NoteCollectResponse.class);
        }
        NoteBean note = response.data.get(0);
        NoteFavourateItemView row = new NoteFavourateItemView(RuntimeEnvironment.getApplication());

        // Binding is the only step between building the row and reading its public text, name and
        // like_text views, so all three must be set inside bindData.
        row.bindData(note);
        assertEquals("周末带孩子去图书馆，读完了三本绘本。", row.text.getText().toString());
        assertEquals("小雨妈妈", row.name.getText().toString());
        assertEquals("5", row.like_text.getText().toString());
        // Drawables are compared through the resource id that Robolectric's shadow records as each
        // one's source, here the unpraised icon because the recorded note is not praised.
        assertEquals(R.drawable.ic_praise_off, shadowOf(row.like.getDrawable()).getCreatedFromResId());

        // A note the user praised on this device shows the praised icon.
        note.setIsPraised(true);
        // The very same bean is bound again, so bindData must choose the icon from isPraised on
        // every call and not keep what the first bind drew.
        row.bindData(note);
        assertEquals(R.drawable.ic_praise_on, shadowOf(row.like.getDrawable()).getCreatedFromResId());
    }
}
