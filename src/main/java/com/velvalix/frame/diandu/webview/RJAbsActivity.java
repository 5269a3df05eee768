/*
 * Base activity that owns one audio player per instance and listens for a pay-success broadcast
 * sent within this app. onCreate builds the player, sets this activity as its listener and
 * registers the receiver. onDestroy must undo both: it unregisters the receiver, then stops,
 * releases and clears the player. Subclasses override onPaySuccess to react to a payment and call
 * startPay to begin one through SdkNavigator.
 */
package com.velvalix.frame.diandu.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velvalix.frame.diandu.PRSDKManager;
import com.velvalix.frame.diandu.SdkNavigator;
import com.velvalix.frame.diandu.activity.BaseAppCompatActivity;
import com.velvalix.frame.diandu.utils.AudioPlayer;
import com.velvalix.frame.diandu.utils.CacheKeyUtil;
import com.velvalix.frame.diandu.view.ToastUtils;

import dev.tools.core.util.log.Logger;

/**
 * base activity
 * <ul>
 * <li>audio player callbacks</li>
 * <li>pay success receiver</li>
 * </ul>
 */
public class RJAbsActivity extends BaseAppCompatActivity implements AudioPlayer.AudioPlayerListener {

    protected int themeColor;
    private AudioPlayer mediaPlayer;
    private PlayProgressListener progressListener;
    /**
     * The filter registered in onCreate holds only this action, so the check repeats it before
     * handing the intent to onPaySuccess.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("namibox.booksdk.action.PAY_SUCCESS")) {
                RJAbsActivity.this.onPaySuccess(intent);
            }
        }
    };
    /**
     * Message what 0 passes arg1 as the progress to progressListener if one is set, what 1 and 2
     * are consumed with no action, and any other value returns false so the message counts as
     * unhandled.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int progress = msg.arg1;
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                    return true;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    @Override
    public void onPlayStateChanged(int state) {

    }

    @Override
    public void onPlayBufferUpdate(int curPos, int percent) {

    }

    @Override
    public void onPlayError(String error) {
        Logger.log("RJAbsActivity", "playError: " + error);
        showToast(error);
    }

    @Override
    public void onPlayComplete() {
        Logger.log("RJAbsActivity", "playComplete");
    }

    @Override
    public void onPlayBufferingChanged(boolean isBuffering) {

    }

    public void startPay(String pay_params) {
        SdkNavigator.getInstance().startPay(this, pay_params);
    }

    /**
     * Empty hook that payReceiver calls for each pay-success broadcast, for subclasses to
     * override.
     */
    protected void onPaySuccess(Intent intent) {

    }

    public void showToast(String message) {
        ToastUtils.makeToast(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public String getCacheKey() {
        return CacheKeyUtil.getKey(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps one player per instance, and registering this activity as its listener
        // routes the player's events to the callbacks above.
        if (mediaPlayer == null) {
            mediaPlayer = new AudioPlayer(this, PRSDKManager.getInstance().getCacheDir());
            mediaPlayer.setListener(RJAbsActivity.this);
        }
        IntentFilter payIntentFilter = new IntentFilter();
        payIntentFilter.addAction("namibox.booksdk.action.PAY_SUCCESS");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and the registration
        // must be matched by unregisterReceiver in onDestroy.
        registerReceiver(payReceiver, payIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        new Handler(handlerCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
        if (mediaPlayer != null) {
            // The player is stopped before it is released, and the field is cleared so no later
            // call reaches a released player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public interface PlayProgressListener {
        void onProgress(int progress);
    }
}
