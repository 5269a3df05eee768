/*
 * Audio control and a one-shot auto-advance check, implemented by the learning activity.
 */
package com.belvatia.activity.ui.word.learn

import com.belvatia.activity.rxexoaudio.PlayConfig
import io.reactivex.Observable

interface LearnWordContainer {

    fun isPlaying(): Boolean

    fun stop()

    fun playAudio(config: PlayConfig): Observable<Boolean>?

    fun consumeAutoNext(): Boolean
}
