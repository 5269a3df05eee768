// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.upstream.DataSource): a source of media bytes, and its factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
