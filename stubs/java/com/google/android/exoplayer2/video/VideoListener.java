// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.video.VideoListener): the video's size and its first frame.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
