/*
 * Checks the verify-code countdown through the CodeNotification events it posts on the default
 * EventBus. The timer is a shared instance, so every test registers a listener before it runs and
 * then resets the timer and unregisters. Time moves only when the paused main looper is idled.
 */
package com.belvatia.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The verify-code countdown that locks the login screens' "send code" buttons for a minute. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTimerTest {

    public static class Listener {
        /**
         * Every notification is kept in order, and last() returns the newest.
         */
        final List<VerifyCodeTimer.CodeNotification> got = new ArrayList<>();

        @Subscribe
        public void on(VerifyCodeTimer.CodeNotification notification) {
            got.add(notification);
        }

        VerifyCodeTimer.CodeNotification last() {
            return got.get(got.size() - 1);
        }
    }

    private final Listener listener = new Listener();
    /**
     * getInstance hands every test the same timer, so the After method's reset keeps one test's
     * countdown out of the next.
     */
    private final VerifyCodeTimer timer = VerifyCodeTimer.Companion.getInstance();

    @Before
    public void register() {
        EventBus.getDefault().register(listener);
    }

    @After
    public void unregister() {
        // Resetting before unregistering keeps any remaining tick away from the next test's
        // listener.
        timer.reset();
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void countsDownThenFreesTheButton() {
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(listener.last().isAvailable());
        // Three seconds into a 60-second count, the seconds left fall between 56 and 59.
        assertTrue(listener.last().getSeconds() < 60 && listener.last().getSeconds() >= 56);

        // Another 60 seconds makes 63 in all, past the minute, so the button is free and the count
        // reads 60 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(listener.last().isAvailable());
        assertEquals(60, listener.last().getSeconds());
    }

    @Test
    public void resetFreesTheButtonAtOnce() {
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        timer.reset();
        // reset posts an available notification at once, without waiting for the looper.
        assertTrue(listener.last().isAvailable());
        int before = listener.got.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more idle seconds add no notifications, so reset also stopped the ticking.
        assertEquals(before, listener.got.size());
    }
}
