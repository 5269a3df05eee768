// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.extractor.ExtractorsFactory): the container formats a source reads.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
