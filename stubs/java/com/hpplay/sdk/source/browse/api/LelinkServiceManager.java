// Stand-in for LeLink casting (com.hpplay.sdk.source), a casting host that can't be had here: a
// search finishes at once and finds no device.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;

import java.util.ArrayList;

public class LelinkServiceManager implements ILelinkServiceManager {
    public static final int BROWSE_FINISHED = 1;
    private static final LelinkServiceManager INSTANCE = new LelinkServiceManager();
    private IBrowseListener listener;

    public static ILelinkServiceManager getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void setLelinkSetting(LelinkSetting setting) {
    }

    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public void browse(int type) {
        if (listener != null) listener.onBrowse(BROWSE_FINISHED, new ArrayList<LelinkServiceInfo>());
    }

    @Override
    public void stopBrowse() {
    }
}
