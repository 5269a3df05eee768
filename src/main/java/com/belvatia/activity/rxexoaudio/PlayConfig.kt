/*
 * Describes one audio source for RxExoAudio.play. Each companion factory fills a builder with a
 * single source field and its matching type code. The constructor then copies the builder's values
 * once into read-only properties.
 */
package com.belvatia.activity.rxexoaudio

import android.net.Uri
import androidx.annotation.RawRes
import java.io.File
import kotlin.annotation.AnnotationRetention

class PlayConfig(builder: builder) {

    companion object {
        /**
         * The source value is stored as given, even when it is null. MediaSourceFactory then
         * returns null when play resolves it.
         */
        fun fromRawRes(@RawRes rawResId: Int?): PlayConfig {
            val builder = builder()
            builder.rawResId = rawResId
            builder.type = 1
            return builder.build()
        }

        fun fromUrl(url: String?): PlayConfig {
            val builder = builder()
            builder.url = url
            builder.type = 2
            return builder.build()
        }

        fun fromFile(file:File?):PlayConfig{
            val builder = builder()
            builder.file = file
            builder.type = 4
            return builder.build()
        }
    }

    class builder{
        @RawRes var rawResId: Int? = null
        var url: String? = null
        var file:File? = null
        var uri: Uri? = null
            private set
        var looping: Boolean = false
            private set
        var type: Int = 0

        fun build(): PlayConfig = PlayConfig(this)
    }

    /**
     * Source type: 1 raw resource, 2 url, 3 uri, 4 file.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /**
     * Type is a source-retention marker only; nothing checks that the value is one of the
     * documented codes, and the builder default is 0.
     */
    @Type
    val type = builder.type
    @RawRes
    val rawResId = builder.rawResId
    val url = builder.url
    val uri = builder.uri
    val file = builder.file
    private val looping = builder.looping
}
