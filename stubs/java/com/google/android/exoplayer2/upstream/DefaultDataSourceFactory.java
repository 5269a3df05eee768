// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory): reads files, urls and raw
// resources (the stand-in player opens them itself with android.media.MediaPlayer, so its data source carries nothing).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
