package com.belvatia.ui.activity.textbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBookMainActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void aFirstVisitShowsTheDefaultBooksNotYetDownloaded() throws Exception {
        Activity a = screens.start(TextBookMainActivity.class, new Intent());
        GridView books = a.findViewById(R.id.gv_text_book_main);
        Await.until(() -> books.getAdapter() != null);
        Await.layout(a.getWindow().getDecorView());
        // the "add" cell, then the server's two default books
        assertEquals(3, books.getAdapter().getCount());
        String shown = StudyScreens.texts(a);
        assertTrue(shown, shown.contains("|三年级上册|语文人教版|未下载|") && shown.contains("|三年级上册|数学人教版|未下载|"));
    }
}
