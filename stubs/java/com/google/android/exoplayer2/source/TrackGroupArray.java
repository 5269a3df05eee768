// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.source.TrackGroupArray): the tracks of a source (the stand-in
// player plays a clip's own tracks and reports none).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
