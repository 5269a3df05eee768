// Stand-in for LeLink casting (com.hpplay.sdk.source), a casting host that can't be had here: no device
// can be reached, so a connect reports a failed connection and playback commands go nowhere.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayer {
    public static final int CONNECT_ERROR = 212010;
    public static final int CONNECT_FAILED = 212011;
    private IConnectListener connectListener;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) connectListener.onDisconnect(info, CONNECT_ERROR, CONNECT_FAILED);
    }

    public void disConnect(LelinkServiceInfo info) {
    }

    public void setDataSource(LelinkPlayerInfo info) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }
}
