// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter): the stand-in player reads each
// clip with android.media.MediaPlayer, which reports no transfers, so no sample is ever taken for a listener.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
    }
}
