/*
 * Drives the dictation home screen through the static GPUtils book selection. Each test sets the
 * grade, Chinese edition and term, starts the screen, waits for the book's texts, and then reads
 * what is shown. The selection fields are static and outlive a test, so each test saves them first
 * and puts them back in finally, even when an assertion fails.
 */
package com.belvatia.ui.activity.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictationMainActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void theChildsBookIsFetchedWithItsWordsToMaster() throws Exception {
        String grade = GPUtils.grade, edition = GPUtils.versionChinese, term = GPUtils.term;
        try {
            GPUtils.grade = "三年级";
            GPUtils.versionChinese = "人教版";
            GPUtils.term = "上";
            Activity a = screens.start(DictationMainActivity.class, new Intent());
            // The wait polls until the mastered count appears, since the book is shown only after
            // the screen has started and fetched it.
            Await.until(() -> StudyScreens.texts(a).contains("已掌握0/4字"));
            String shown = StudyScreens.texts(a);
            // The check passes only if all three texts are present at once: the book's title, the
            // count of mastered characters out of 4, and the first unit's heading.
            assertTrue(shown, shown.contains("|三年级人教版上册|") && shown.contains("|已掌握0/4字|") && shown.contains("|第一单元|"));
            assertEquals(DictationSelectWordActivity.class, Await.tap(a, "iv_bg").getClass()); // a lesson's card opens its words
        } finally {
            GPUtils.grade = grade;
            GPUtils.versionChinese = edition;
            GPUtils.term = term;
        }
    }

    @Test
    public void aBookMissingInTheDefaultEditionTooShowsTheErrorAfterOneRequest() throws Exception {
        String grade = GPUtils.grade, edition = GPUtils.versionChinese, term = GPUtils.term;
        try {
            GPUtils.grade = "六年级";
            // The edition chosen here is already DEFAULT_EDITION, so the test expects no second
            // request for the same book once the first finds nothing.
            GPUtils.versionChinese = DictationMainActivity.DEFAULT_EDITION;
            GPUtils.term = "下"; // the stand-in server has no such book for 六年级人教版下册
            Activity a = screens.start(DictationMainActivity.class, new Intent());
            Await.until(() -> StudyScreens.texts(a).contains("|加载失败，点击重试|"));
            String shown = StudyScreens.texts(a);
            assertTrue(shown, shown.contains("|加载失败，点击重试|"));
            // Every recorded request that names get_tingxie_book is counted; exactly 1 means no
            // other book request followed the failure.
            assertEquals(1, StudyScreens.requests().stream().filter(r -> r.contains("get_tingxie_book")).count());
        } finally {
            GPUtils.grade = grade;
            GPUtils.versionChinese = edition;
            GPUtils.term = term;
        }
    }
}
