/*
 * Opens two parent screens from their intent extras: a parent's page, whose articles arrive after
 * the screen starts, and a linked page that loads the given address in its WebView.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUserInfoActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aParentsPageShowsWhoTheyAreAndTheirArticles() throws Exception {
        Activity a = screens.start(ViewUserInfoActivity.class, new Intent().putExtra("userID", "30")
                .putExtra("nickname", "小雨老师").putExtra("authorLocation", "上海").putExtra("authorGrade", "二年级"));
        // The article title arrives after the header, so the wait is on it, and the header is read
        // from a fresh snapshot once it shows.
        Await.until(() -> StudyScreens.texts(a).contains("怎样陪孩子读绘本"));
        String shown = StudyScreens.texts(a);
        // Location and grade are joined by a space and followed by 家长 in one text view; the bars
        // mark whole text boundaries.
        assertTrue(shown, shown.contains("|小雨老师|上海 二年级家长|"));
    }

    @Test
    public void aLinkedParentPageOpensItsAddress() throws Exception {
        Activity a = screens.start(LinkinParentActivity.class, new Intent().putExtra("product_url", "http://service.example/web/event/61.html"));
        WebView page = a.findViewById(R.id.wv_linkparent);
        // Only the path is checked, so the test holds whatever host the loaded URL has.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/web/event/61.html"));
    }
}
