/*
 * Tests BackWordSpellFragment by hosting it in BackWordChoiceFragmentTest.Host and tapping letter
 * keys on its keyboard RecyclerView with synthetic touch events, in the order given. The host's
 * recorded results show how the spelling was judged: the letters in the order bag are right, and
 * the same letters in the order gab are wrong.
 */
package com.belvatia.ui.activity.backword.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvatia.activity.Await;
import com.belvatia.activity.R;
import com.belvatia.activity.StudyScreens;
import com.belvatia.model.litepal.BackWordWordLitepal;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BackWordSpellFragmentTest {

    /** Shows the spelling question of "bag" (书包) and taps its keyboard's keys for the letters given. */
    private static BackWordChoiceFragmentTest.Host spell(String letters) throws Exception {
        // Every clip gets a 1000 ms duration and no preparation delay, so the fragment's audio can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BackWordWordLitepal bag = BackWordChoiceFragmentTest.unitWords(3011).get(1);
        BackWordChoiceFragmentTest.Host host = Robolectric.buildActivity(BackWordChoiceFragmentTest.Host.class).setup().get();
        host.getFragmentManager().beginTransaction().add(R.id.content_wrapper, BackWordSpellFragment.newInstance(bag)).commitNow();
        // Layout gives the keys their positions, and the touch coordinates are taken from them.
        Await.layout(host.getWindow().getDecorView());
        RecyclerView keys = host.findViewById(R.id.rv_keyboard);
        for (char letter : letters.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                // A selected key is passed over, so each letter goes to a key that is not yet
                // selected and that shows that letter.
                if (!key.isSelected() && ((TextView) key).getText().toString().equals(String.valueOf(letter))) {
                    // This is the key's centre in the RecyclerView's coordinates, since getLeft
                    // and getTop are relative to it.
                    float x = key.getLeft() + key.getWidth() / 2f, y = key.getTop() + key.getHeight() / 2f;
                    long t = SystemClock.uptimeMillis();
                    // A down and an up at one point, 50 ms apart, make a tap that the RecyclerView
                    // routes to the key under it.
                    keys.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    keys.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                    // Only the first matching key is tapped for each letter.
                    break;
                }
            }
        }
        return host;
    }

    @Test
    public void theWordsLettersInOrderAreRight() throws Exception {
        BackWordChoiceFragmentTest.Host host = spell("bag");
        assertEquals(List.of(true), host.results);
        // Besides the result, the feedback shows the word twice and its phonetics.
        assertTrue(StudyScreens.texts(host), StudyScreens.texts(host).contains("|回答正确|bag|bag|[bæɡ]|"));
    }

    @Test
    public void theSameLettersInAnotherOrderAreWrong() throws Exception {
        // The same three letters in another order give one false result.
        assertEquals(List.of(false), spell("gab").results);
    }
}
