// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory): reads files, urls and raw
// resources (the player opens them itself here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
