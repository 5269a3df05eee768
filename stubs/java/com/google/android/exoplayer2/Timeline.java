// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.Timeline): the structure of the media a player plays (the
// stand-in player plays one clip and reports no timeline).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
