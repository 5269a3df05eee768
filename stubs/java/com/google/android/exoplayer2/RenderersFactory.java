// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.RenderersFactory): makes the player's renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
