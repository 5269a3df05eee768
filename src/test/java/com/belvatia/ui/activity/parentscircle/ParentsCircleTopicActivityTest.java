/*
 * Checks the post button on the topic list. For a guest it opens the sign-in screen. Once
 * GPUtils.isLogin is true, it opens PublishActivity for a result. The "label" extra of an OK
 * result picks the category, and the topic detail for it is opened under "category".
 */
package com.belvatia.ui.activity.parentscircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.activity.ui.login.LoginActivity;
import com.belvatia.publishimg.activity.PublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ParentsCircleTopicActivityTest {

    @Rule
    public final StudyScreens screens = new StudyScreens();

    @Test
    public void postingAsksAGuestToSignInAndOpensThePostedCategory() throws Exception {
        Activity a = screens.start(ParentsCircleTopicActivity.class, new Intent());
        ShadowActivity shadow = shadowOf(a);
        // The test starts with isLogin still false, so this first tap must go to LoginActivity and
        // not to the publish screen.
        a.findViewById(R.id.tv_right_first).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        GPUtils.isLogin = true;
        a.findViewById(R.id.tv_right_first).performClick();
        // The publish screen is started for a result, which is why it is read back with the
        // request intent it was started with.
        ShadowActivity.IntentForResult publish = shadow.getNextStartedActivityForResult();
        assertEquals(PublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        // receiveResult hands this result to the activity as if PublishActivity had finished with
        // it, and the "label" becomes the category of the next screen.
        shadow.receiveResult(publish.intent, Activity.RESULT_OK, new Intent().putExtra("label", "家庭教育"));
        Intent posted = shadow.getNextStartedActivity();
        assertEquals(ParentsCircleTopicDetailActivity.class.getName(), posted.getComponent().getClassName());
        assertEquals("家庭教育", posted.getStringExtra("category"));
    }
}
