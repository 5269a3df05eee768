package com.belvatia.activity.rxexoaudio

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * An interface that any implementation of an audio listener must implement
 */
interface ExoAudioListener {

   /**
    * When called this will indicate that the Audio has begun to play when previously it
    * was not playing.
    */
   fun onPlayStart()

   /**
    * When called this will indicate that the Audio has finished playing.
    */
   fun onPlayEnd()

   /**
    * When called this will indicate that the Audio is currently in buffering.
    */
   fun onBuffering()

   /**
    * This will be called when an error is encountered whether it be a network error, decoding
    * error, or invalid source.
    *
    * @param error the error that has been encountered
    */
   fun onError(error: ExoPlaybackException?)

}
