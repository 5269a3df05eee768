// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.trackselection.TrackSelector): chooses the tracks to play (a
// single clip's own here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
