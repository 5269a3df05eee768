// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory): every container format
// (the stand-in player reads the clip with android.media.MediaPlayer, which knows its own formats).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
