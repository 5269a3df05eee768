// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.ExoPlaybackException): a playback failure, its type and its cause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /** The clip could not be opened or read. */
    public static final int TYPE_SOURCE = 0;
    /** The clip was read but could not be played. */
    public static final int TYPE_RENDERER = 1;

    public final int type;

    public ExoPlaybackException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }
}
