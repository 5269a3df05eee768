// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.trackselection.DefaultTrackSelector).
package com.google.android.exoplayer2.trackselection;

/**
 * Ignores its track selection factory.
 */
public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
