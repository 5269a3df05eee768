// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.DefaultLoadControl): the default buffering (android.media.MediaPlayer
// buffers by itself in the stand-in player).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl() {
    }
}
