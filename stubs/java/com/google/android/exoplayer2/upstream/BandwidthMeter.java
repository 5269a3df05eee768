// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.BandwidthMeter): estimates the bandwidth (not measured here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
