// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.drm.DrmSessionManager): protected content (the app passes none).
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
}
