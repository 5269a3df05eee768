// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.ExoPlayerFactory): makes a SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Each overload uses only the context and ignores every other argument, which ExoPlayer builds its
 * player from.
 */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
            LoadControl loadControl, DrmSessionManager drmSessionManager, BandwidthMeter bandwidthMeter) {
        return new SimpleExoPlayer(context);
    }
}
