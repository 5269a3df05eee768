// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.trackselection.TrackSelectionArray): the chosen tracks (none
// reported by the stand-in player).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
