package com.belvatia.activity.widget.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.extractor.e_2;
import com.google.android.exoplayer2.l0;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.f_2;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.util.f0;

public class ExoPlayerHelper {

    /**
     * Unlike createDefaultPlayer, this builds its own bandwidth meter and hands it the handler and
     * bendWidthMeter before creating the player.
     */
    public static l0 createPlayer (Context context, Handler handler, f_2.a_2 bendWidthMeter){

        com.google.android.exoplayer2.trackselection.b_2.d_2 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.b_2.d_2();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        f_2 bandwidthMeter = new l();

        // 2 is DefaultRenderersFactory's prefer mode, so extension decoders are tried before
        // platform ones.
        int extensionRendererMode = 2;
        bandwidthMeter.a(handler,bendWidthMeter);
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context, extensionRendererMode);

        return t.a(context, renderersFactory, trackSelector,new q(),null,bandwidthMeter);
    }

    public static l0 createPlayerForUri (Context context, Uri uri){
        l0 player = createDefaultPlayer(context);
        // The caller owns the returned player, already given this source.
        player.a(createUriSource(context,uri));
        return player;
    }

    public static l0 createPlayerForRawRes (Context context, @RawRes int resId){
        l0 player = createDefaultPlayer(context);
        // If the raw resource fails to open, buildRawSourceWrapper returns null and that null is
        // handed to the player.
        player.a(buildRawSourceWrapper(context,resId));
        return player;
    }

    /**
     * Returns null when a RawResourceDataSourceException occurs in this block, so callers must
     * check for null.
     */
    public  static v buildRawSource(Context context,@RawRes int resId){
        try {
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.b(resId));
            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
            rawResourceDataSource.a(dataSpec);

            // Hands back the same already-opened instance on every call, never a fresh data
            // source.
            j.a_2 factory = new j.a_2() {
                @Override
                public j a() {
                    return rawResourceDataSource;
                }
            };

            e_2 extractorsFactory = new e_2();

            com.google.android.exoplayer2.source.q.b_2 factory1 = new com.google.android.exoplayer2.source.q.b_2(factory);

            factory1.a(extractorsFactory);

            return factory1.a(rawResourceDataSource.b());
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static l0 createDefaultPlayer(Context context) {
        com.google.android.exoplayer2.trackselection.b_2.d_2 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.b_2.d_2();

        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        int extensionRendererMode = 2;

        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context, extensionRendererMode);

        // Unlike createPlayer, this passes only the renderers factory and the track selector.
        return t.a(context, renderersFactory, trackSelector);
    }

    public static v createUrlSource(Context context,String url){
        // Uri.encode keeps the listed characters, so ":/?&=" structure and existing "%" escapes
        // survive. Spaces and non-ASCII text are percent-encoded, so "a b.mp4" becomes
        // "a%20b.mp4". A null or empty url becomes "".
        Uri uri = Uri.parse(Uri.encode(TextUtils.isEmpty(url)?"":url, "-![.:/,%?&=]"));
        l bandwidthMeter = new l();

        n dataSourceFactory =
                new n(context, f0.a(context, "学宝"),bandwidthMeter);
        e_2 extractorsFactory =
                new e_2();

        com.google.android.exoplayer2.source.q.b_2 mediaSourceFactory =
                new com.google.android.exoplayer2.source.q.b_2(dataSourceFactory);
        mediaSourceFactory.a(extractorsFactory);

        return mediaSourceFactory.a(uri);
    }

    /**
     * Same as createUrlSource, but the Uri is used as given, without encoding.
     */
    public static v createUriSource(Context context,Uri uri){
        l bandwidthMeter = new l();

        n dataSourceFactory =
                new n(context, f0.a(context, "学宝"),bandwidthMeter);
        e_2 extractorsFactory =
                new e_2();

        com.google.android.exoplayer2.source.q.b_2 mediaSourceFactory =
                new com.google.android.exoplayer2.source.q.b_2(dataSourceFactory);
        mediaSourceFactory.a(extractorsFactory);
        return mediaSourceFactory.a(uri);
    }

    public  static v buildRawSourceWrapper(Context context, @RawRes int resId){
        try {
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.b(resId));
            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
            rawResourceDataSource.a(dataSpec);

            j.a_2 factory = new j.a_2() {
                @Override
                public j a() {
                    return rawResourceDataSource;
                }
            };

            e_2 extractorsFactory = new e_2();
            com.google.android.exoplayer2.source.q.b_2 mediaSourceFactory = new com.google.android.exoplayer2.source.q.b_2(factory);
            mediaSourceFactory.a(extractorsFactory);
            com.google.android.exoplayer2.source.q mediaSource = mediaSourceFactory.a(rawResourceDataSource.b());
            // Unlike buildRawSource, the source is wrapped once more before being returned.
            // createPlayerForRawRes uses this variant.
            return new com.google.android.exoplayer2.source.t(mediaSource);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        return null;
    }

}
