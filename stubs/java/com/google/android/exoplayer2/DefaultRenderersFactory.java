// Stand-in for ExoPlayer 2.10 (com.google.android.exoplayer2.DefaultRenderersFactory): the platform's decoders (the stand-in
// player decodes with android.media.MediaPlayer, so the extension mode has no decoders to choose from).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
    }
}
