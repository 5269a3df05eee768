package com.belvatia.activity.tinker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvatia.activity.AppLike;
import com.belvatia.activity.utils.AppUtils;

/** What the patch result service asks of the app: whether it is in the background, and a one-time wait for the screen to turn off. */
public class Utils {

    /** True while none of the app's screens is on top. */
    public static boolean isBackground() {
        return !AppUtils.INSTANCE.isRunningForeground(AppLike.Companion.getInstance());
    }

    /** Calls onScreenOff once, when the screen next turns off. */
    public static class ScreenState {

        public interface IOnScreenOff {
            void onScreenOff();
        }

        public ScreenState(final Context context, final IOnScreenOff onScreenOff) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    context.unregisterReceiver(this);
                    onScreenOff.onScreenOff();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
