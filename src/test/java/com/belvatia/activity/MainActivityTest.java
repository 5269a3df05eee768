/*
 * Covers MainActivity's tab switching for a returning user, the first-launch setup flow, the child
 * switch screen, and serializing a bonus reply. The @Before step stores a grade, the three
 * editions and isFirstIn false, so launches skip the guide. The first-launch test clears those
 * preferences again. assertShown finds the visible fragment of a type and checks that its view
 * sits under main_content.
 */
package com.belvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belvatia.GPUtils.GPUtils;
import com.belvatia.frag.HomeFrag;
import com.belvatia.frag.IndexFragment;
import com.belvatia.frag.UserFrag;
import com.belvatia.model.response.BonusResponse;
import com.belvatia.ui.activity.children.SwitchChildActivity;
import com.belvatia.ui.activity.single.SettingActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** The old generation's main screen: a returning user with textbooks chosen lands on its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule public final StudyScreens screens = new StudyScreens();

    @Before
    public void returningUser() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activity built next already reads these
        // returning-user values.
        app.getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false).putString("grade", "二年级")
                .putString("versionChinese", "人教版").putString("versionMath", "人教版").putString("versionEnglish", "人教版")
                .commit();
    }

    @Test
    public void returningUserSwitchesBetweenTheTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets work posted during setup, such as fragment transactions, run
        // before the shown fragment is checked.
        ShadowLooper.idleMainLooper();
        assertShown(activity, IndexFragment.class);

        // Each click is followed by an idle, so a fragment switch queued on the main looper has
        // run before the check.
        activity.findViewById(R.id.user_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(activity, UserFrag.class);

        activity.findViewById(R.id.sync_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(activity, HomeFrag.class);
    }

    /** First launch: after the guide, the grade and the three editions are picked in their rows and the index tab opens; Mine's rows are labelled, and its settings row opens the settings. */
    @Test
    public void firstLaunchPicksGradeAndEditionsAndMineRowsOpen() throws Exception {
        // Clearing the preferences undoes the returning-user setup, so this launch starts at the
        // guide.
        RuntimeEnvironment.getApplication().getSharedPreferences(GPUtils.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = (MainActivity) screens.start(MainActivity.class, new Intent());
        // Each step is an id name or a shown text, tapped in order: start past the guide, open the
        // grade row and pick 二年级, then each edition row and its choice, and finally enter. English
        // picks 人教PEP, which the assert below finds in GPUtils.versionEnglish.
        for (String step : "tv_guide_start,rl_set_grade,二年级,rl_set_versionMath,人教版,rl_set_versionChinese,人教版,rl_set_versionEnglish,人教PEP,tv_get_in".split(",")) {
            Await.tap(main, step);
        }
        assertShown(main, IndexFragment.class);
        assertEquals("人教PEP", GPUtils.versionEnglish);
        // Opens the Mine tab, where tapping the 设置 row text must lead to SettingActivity.
        Await.tap(main, "user_layout");
        assertEquals(SettingActivity.class, Await.tap(main, "设置").getClass());
    }

    @Test
    public void childSwitchShowsTheGuestsChildAfterTheMainScreen() throws Exception {
        screens.start(MainActivity.class, new Intent()); // the old app's launcher: settings loaded, AppPrefs.init
        Activity child = screens.start(SwitchChildActivity.class, new Intent()); // its starter, FormerIndexFragment's bar, is out of the build
        assertTrue(StudyScreens.texts(child).contains("|我的孩子|二年级|"));
    }

    /**
     * Goes through every fragment so that a hidden instance of the type does not count, and the
     * last visible match is the one kept.
     */
    private static void assertShown(MainActivity activity, Class<? extends Fragment> type) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) shown = f;
        }
        assertNotNull(type.getSimpleName() + " is not shown", shown);
        // The identity comparison checks that the fragment's root view was added directly under
        // main_content.
        assertTrue(shown.getView().getParent() == activity.findViewById(R.id.main_content));
    }

    /**
     * Gson builds a reply whose valid list holds one bonus. writeObject throws
     * NotSerializableException if any object reachable from the reply is not Serializable, and
     * that fails the test.
     */
    @Test
    public void aBonusReplyWithAValidBonusCanBeSerialized() throws Exception {
        BonusResponse reply = new Gson().fromJson("{\"status\":\"success\",\"data\":{\"valid\":[{\"id\":\"1\",\"price\":\"5.00\"}]}}", BonusResponse.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(reply);
    }
}
