/*
 * Walks the parent-helper screens from the list of kinds, to one subject's materials, to a single
 * article, tapping by visible text and waiting for each screen's data to load. Each step also
 * checks which activity class the tap opened.
 */
package com.belvatia.ui.activity.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvatia.activity.Await;
import com.belvatia.activity.StudyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentHelperActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void aSubjectsMaterialsOpenOneByOne() throws Exception {
        Activity kinds = screens.start(ParentHelperActivity.class, new Intent());
        // The read count turns up only once the list has loaded, so waiting for it makes the next
        // check safe.
        Await.until(() -> StudyScreens.texts(kinds).contains("2.3万阅"));
        // The texts are joined with "|" between them, so this proves the title, its summary and
        // its read count sit next to each other in one row.
        assertTrue(StudyScreens.texts(kinds).contains("|数学资料|精选数学学习资料总结|1.8万阅|"));

        // Await.tap returns the activity the tap opened, which the next steps then inspect.
        Activity materials = Await.tap(kinds, "语文资料");
        assertEquals(ParentHelperDetailActivity.class, materials.getClass());
        Await.until(() -> StudyScreens.texts(materials).contains("看图写话的四个步骤"));

        Activity article = Await.tap(materials, "二年级古诗背诵清单");
        assertEquals(ParentHelperArticleDetailActivity.class, article.getClass());
        // The article screen shows the name of the subject it belongs to.
        Await.until(() -> StudyScreens.texts(article).contains("|语文资料|"));
    }
}
