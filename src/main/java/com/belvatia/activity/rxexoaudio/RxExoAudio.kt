/*
 * Plays one audio source at a time through a single ExoMediaPlayer held by the app-wide singleton,
 * and reports the playback lifecycle as an RxJava Observable. play is cold: nothing happens until
 * subscription. Subscribing reuses or creates the player, installs fresh listeners and sets the
 * data source chosen by the PlayConfig type. A subscriber receives true once the source is
 * prepared, completion when playback ends, or an error. After an error the player is released, and
 * the next play creates a new one. Listeners are replaced on each subscription, so an earlier
 * subscriber stops getting events once another play starts.
 */
package com.belvatia.activity.rxexoaudio

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.exomedia.ExoMediaPlayer
import com.belvatia.exomedia.listener.PlaybackCompletionListener
import com.belvatia.exomedia.listener.PlaybackErrorListener
import com.belvatia.exomedia.listener.PlaybackPreparedListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class RxExoAudio private constructor(private val context: Context) {

    companion object {
        val singleton by lazy { RxExoAudio(AppLike.instance) }
    }

    private var player: ExoMediaPlayer? = null

    @Synchronized
    fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    @Synchronized
    fun stopPlayback() {
        player?.stopPlayback()
    }

    private fun createPlayerIfNeeded() {
        // Stopping first means a new play interrupts whatever the shared player was doing.
        stopPlayback()
        if (player == null) {
            player = ExoMediaPlayer(context)
        }
    }

    @Synchronized
    fun release() {
        player?.release()
        player = null
    }

    @Synchronized
    fun stopAndClearListeners() {
        // Unlike release, this keeps the player instance for the next play.
        player?.stopPlayback()
        player?.setOnPreparedListener(null)
        player?.setOnCompletionListener(null)
        player?.setOnErrorListener(null)
    }
    fun play(config: PlayConfig): Observable<Boolean> {
        return Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            createPlayerIfNeeded()
            player?.setOnPreparedListener(object : PlaybackPreparedListener{
                override fun onPreparing() {

                }

                override fun onPrepared() {
                    emitter.onNext(true)
                }
            })
            player?.setOnCompletionListener(object : PlaybackCompletionListener{
                override fun onCompletion() {
                    stopPlayback()
                    emitter.onComplete()
                }
            })
            player?.setOnErrorListener(PlaybackErrorListener { e ->
                emitter.onError(e)
                true
            })
            // 3 = uri, 2 = url, 1 = raw resource, 4 = file
            if (config.type == 3) {
                player?.setDataSource(config.uri)
            } else if (config.type == 2) {
                player?.setDataSource(null,MediaSourceFactory.createFromUrl(context , config.url))
            } else if (config.type == 1) {
                player?.setDataSource(null, MediaSourceFactory.createFromRawRes(context,config.rawResId))
            } else if (config.type == 4) {
                player?.setDataSource(null,MediaSourceFactory.createFromFile(context,config.file))
            }
            player?.start()
        }).doOnError(Consumer<Throwable>{
            // release sets the player to null, so the next play builds a new ExoMediaPlayer.
            release()
        })
    }
}
