/*
 * Builds ExoPlayer progressive media sources from a URL string, a Uri, a raw resource id or a
 * File. Each path uses a DefaultDataSourceFactory whose user agent is built from TAG. The nullable
 * entry points return null instead of throwing when their input is null or cannot be resolved.
 */
package com.belvatia.activity.rxexoaudio

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.RawRes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import java.io.File

object MediaSourceFactory {

    private var TAG = "RxExoAudio"

    fun createFromUrl(context: Context, url: String?): MediaSource? {
        if (url == null) return null
        return createFromUri(context, Uri.parse(Uri.encode(if (TextUtils.isEmpty(url)) "" else url, "-![.:/,%?&=]")))
    }

    fun createFromUri(context: Context, uri: Uri?): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, TAG))
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    fun createFromRawRes(context: Context, @RawRes rawResId: Int?): MediaSource? {
        if(rawResId==null) return null
        try {
            // Opening the data source resolves the raw resource. It throws
            // RawResourceDataSourceException when the resource cannot be found, and the catch
            // turns that into null.
            val dataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(rawResId))
            val rawResourceDataSource = RawResourceDataSource(context)
            rawResourceDataSource.open(dataSpec)
            val mediaSourceFactory = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, Util.getUserAgent(context, TAG)))
            // The uri is read before close(), which clears it.
            val uri = rawResourceDataSource.uri
            rawResourceDataSource.close()
            return mediaSourceFactory.createMediaSource(uri)
        }catch (e:RawResourceDataSource.RawResourceDataSourceException){
            e.printStackTrace()
            return null
        }
    }

    fun createFromFile(context: Context, file: File?): MediaSource? {
        if(file==null || !file.exists()) return null
        return createFromUri(context,Uri.fromFile(file))
    }
}
