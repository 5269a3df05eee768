// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.ExoPlaybackException): a playback failure and its cause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
