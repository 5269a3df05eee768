/*
 * For a signed-in parent, starts the follows screen and then the fans screen. Each screen is
 * awaited until a known name appears, and its texts are then matched for the total beside the tab
 * and for the people listed.
 */
package com.belvatia.ui.activity.myfollows;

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
public class MyFollowsActivityTest {

    @Rule
    public StudyScreens screens = new StudyScreens();

    @Test
    public void theFollowedParentsAndTheFansAreListedWithTheirCounts() throws Exception {
        GPUtils.isLogin = true;
        Activity follows = screens.start(MyFollowsActivity.class, new Intent());
        Await.until(() -> StudyScreens.texts(follows).contains("果果妈妈"));
        String shown = StudyScreens.texts(follows);
        // The label and its count, here 2, must appear as neighbouring texts, and the second
        // followed parent must be listed too.
        assertTrue(shown, shown.contains("|全部关注|2|") && shown.contains("乐乐爸爸"));

        Activity fans = screens.start(MyFansActivity.class, new Intent());
        Await.until(() -> StudyScreens.texts(fans).contains("豆豆妈妈"));
        shown = StudyScreens.texts(fans);
        // The fans total is 1, and a parent who is followed but not a fan must not appear on this
        // screen.
        assertTrue(shown, shown.contains("|全部粉丝|1|") && !shown.contains("乐乐爸爸"));
    }
}
