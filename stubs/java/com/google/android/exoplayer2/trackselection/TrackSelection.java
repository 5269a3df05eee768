// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.trackselection.TrackSelection): a selection of tracks, and its factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
