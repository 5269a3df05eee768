// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.BandwidthMeter): estimates the bandwidth from the
// transfers it is told of, and reports each sample to its listeners.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public interface BandwidthMeter {
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    void addEventListener(Handler eventHandler, EventListener eventListener);
}
