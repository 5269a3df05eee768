// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.LoadControl): how much media the player buffers.
package com.google.android.exoplayer2;

public interface LoadControl {
}
