/*
 * Tests the textbook shelf, whose grid puts an "add" cell at position 0 and TextBookItemBean cells
 * after it. The first test checks the default books shown on a first visit. The second stores its
 * state before the screen starts: LitePal rows, the first-use preference, and a saved JSON map
 * from DownloadManager ids to grid positions. It then deletes a book through the catalogue's
 * result and reopens the screen, checking that a running download stays with its book and not with
 * its old position.
 */
package com.belvatia.ui.activity.textbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.litepal.TextBookItemBean;
import com.belvatia.utils.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextBookMainActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aFirstVisitShowsTheDefaultBooksNotYetDownloaded() throws Exception {
        Activity a = screens.start(TextBookMainActivity.class, new Intent());
        GridView books = a.findViewById(R.id.gv_text_book_main);
        // The adapter is set only once the books have loaded, and the layout pass is needed so the
        // cells' texts exist for StudyScreens.texts.
        Await.until(() -> books.getAdapter() != null);
        Await.layout(a.getWindow().getDecorView());
        // the "add" cell, then the server's two default books
        assertEquals(3, books.getAdapter().getCount());
        String shown = StudyScreens.texts(a);
        // Both default books must show "未下载", so neither counts as downloaded.
        assertTrue(shown, shown.contains("|三年级上册|语文人教版|未下载|") && shown.contains("|三年级上册|数学人教版|未下载|"));
    }

    @Test
    public void aDownloadAfterADeletedBookKeepsItsCellOnTheNextVisit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the screen starts. With the three rows saved below, the grid is built from
        // the database: add cell at 0, then books 401, 402 and 403 at positions 1 to 3.
        PreferencesUtils.putBoolean(app, TextBookMainActivity.FIRST_USE_TEXT_BOOK, true);
        // Clears rows left from earlier runs, so exactly three books exist.
        DataSupport.deleteAll(TextBookItemBean.class);
        for (int bookId = 401; bookId <= 403; bookId++) {
            TextBookItemBean book = new TextBookItemBean();
            book.setBookId(bookId);
            book.save();
        }
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's shadow DownloadManager only records the request and returns its id;
        // nothing is fetched.
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/403.zip")));
        // Marks the recorded download as running, so the screen finds it still in progress.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        // Maps the download id to position 3 and book 403, which is where book 403's cell sits
        // before any deletion.
        PreferencesUtils.putString(app, TextBookMainActivity.KEY_NAME_DOWNLOAD_IDS, "{\"" + id + "\":{\"position\":3,\"bookId\":403}}");

        Activity a = screens.start(TextBookMainActivity.class, new Intent());
        GridView books = a.findViewById(R.id.gv_text_book_main);
        Await.until(() -> books.getAdapter() != null);
        Await.layout(a.getWindow().getDecorView());
        // Position 1 is book 401; clicking it starts its catalogue activity, which Robolectric
        // records instead of running.
        books.performItemClick(books.getChildAt(1), 1, 1); // the first book's catalogue deletes it
        // Feeds back the catalogue's RESULT_OK with position 1, the path that deletes book 401.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("position", 1));
        // Three rows minus the deleted one leaves two.
        Await.until(() -> DataSupport.findAll(TextBookItemBean.class).size() == 2);

        // A fresh instance rereads the database and the saved download map.
        GridView again = screens.start(TextBookMainActivity.class, new Intent()).findViewById(R.id.gv_text_book_main);
        Await.until(() -> again.getAdapter() != null);
        // With 401 gone, book 403 moves from position 3 to 2. Status 2 there shows the download
        // followed the book instead of staying at the stale position 3.
        assertEquals(2, ((TextBookItemBean) again.getAdapter().getItem(2)).getDownloadStatus()); // book 403, downloading
    }
}
