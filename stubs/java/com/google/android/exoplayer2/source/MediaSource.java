// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.source.MediaSource): the clip to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The clip's location (part of this stand-in: the player reads the clip from it). */
    Uri getUri();
}
