/*
 * Builds ExoPlayer players and media sources through static methods that follow one pattern. An
 * adaptive track selector and a renderers factory make each player, and an
 * ExtractorMediaSource.Factory with default extractors makes each source. The player methods pair
 * createDefaultPlayer with a source builder and call prepare, so the returned player already has
 * media queued. Raw resources go through a single RawResourceDataSource that is opened once to
 * resolve its URI, while URL and URI sources use DefaultDataSourceFactory.
 */
package com.belvatia.activity.widget.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerHelper {

    /**
     * Unlike createDefaultPlayer, this builds its own DefaultBandwidthMeter and registers the
     * given listener on it, so bandwidth events arrive through the supplied handler. The same
     * meter goes to the player together with a DefaultLoadControl, and null is passed for the
     * remaining argument.
     */
    public static SimpleExoPlayer createPlayer (Context context, Handler handler, BandwidthMeter.EventListener bendWidthMeter){

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        int extensionRendererMode = 2;
        bandwidthMeter.addEventListener(handler,bendWidthMeter);
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context, extensionRendererMode);

        return ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector,new DefaultLoadControl(),null,bandwidthMeter);
    }

    /**
     * Returns a player already prepared with a source from createUriSource, so the URI can use any
     * scheme that DefaultDataSourceFactory reads.
     */
    public static SimpleExoPlayer createPlayerForUri (Context context, Uri uri){
        SimpleExoPlayer player = createDefaultPlayer(context);
        player.prepare(createUriSource(context,uri));
        return player;
    }

    /**
     * Prepares the player with the looping wrapper, so the raw clip repeats. If the resource can't
     * be opened, the wrapper returns null, and that null is what prepare receives.
     */
    public static SimpleExoPlayer createPlayerForRawRes (Context context, @RawRes int resId){
        SimpleExoPlayer player = createDefaultPlayer(context);
        player.prepare(buildRawSourceWrapper(context,resId));
        return player;
    }

    /**
     * Builds a single-pass source for a raw resource. When the resource cannot be opened, it
     * prints the stack trace and returns null.
     */
    public  static MediaSource buildRawSource(Context context,@RawRes int resId){
        try {
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(resId));
            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
            // Opening is needed so that getUri below returns the resolved resource URI. The source
            // is closed again before the media source is built, and the player opens it again
            // through the factory when it loads.
            rawResourceDataSource.open(dataSpec);

            // Hands back the same instance on every call, never a fresh data
            // source.
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return rawResourceDataSource;
                }
            };

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            com.google.android.exoplayer2.source.ExtractorMediaSource.Factory mediaSourceFactory = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(factory);

            mediaSourceFactory.setExtractorsFactory(extractorsFactory);

            Uri uri = rawResourceDataSource.getUri();
            rawResourceDataSource.close();
            return mediaSourceFactory.createMediaSource(uri);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a player with adaptive track selection and leaves every other component to the
     * library's defaults; no bandwidth events are exposed to the caller.
     */
    private static SimpleExoPlayer createDefaultPlayer(Context context) {
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        int extensionRendererMode = 2;

        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(context, extensionRendererMode);

        return ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector);
    }

    public static MediaSource createUrlSource(Context context,String url){
        Uri uri = Uri.parse(Uri.encode(TextUtils.isEmpty(url)?"":url, "-![.:/,%?&=]"));
        // A new meter per call, which is passed only to this source's data source factory.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "学宝"),bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory();

        com.google.android.exoplayer2.source.ExtractorMediaSource.Factory mediaSourceFactory =
                new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);

        return mediaSourceFactory.createMediaSource(uri);
    }

    /**
     * Same steps as createUrlSource but without the encoding, so the Uri is used exactly as given.
     */
    public static MediaSource createUriSource(Context context,Uri uri){
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "学宝"),bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory =
                new DefaultExtractorsFactory();

        com.google.android.exoplayer2.source.ExtractorMediaSource.Factory mediaSourceFactory =
                new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);
        return mediaSourceFactory.createMediaSource(uri);
    }

    /**
     * Same steps as buildRawSource, with the result wrapped so playback repeats. Failure to open
     * the resource again yields null after the stack trace is printed.
     */
    public  static MediaSource buildRawSourceWrapper(Context context, @RawRes int resId){
        try {
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(resId));
            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
            rawResourceDataSource.open(dataSpec);

            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return rawResourceDataSource;
                }
            };

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            com.google.android.exoplayer2.source.ExtractorMediaSource.Factory mediaSourceFactory = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(factory);
            mediaSourceFactory.setExtractorsFactory(extractorsFactory);
            Uri uri = rawResourceDataSource.getUri();
            rawResourceDataSource.close();
            com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(uri);
            // Built without a count, so LoopingMediaSource applies its default loop count.
            return new com.google.android.exoplayer2.source.LoopingMediaSource(mediaSource);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        return null;
    }

}
