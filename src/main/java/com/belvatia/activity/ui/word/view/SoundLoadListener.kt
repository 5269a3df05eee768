/*
 * Plays a sample once at full volume when the SoundPool reports that the awaited sample id loaded
 * with status 0.
 */
package com.belvatia.activity.ui.word.view

import android.media.SoundPool

internal class SoundLoadListener(val soundId: Int?) : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
        if (soundId == null) {
            return
        }
        if (sampleId == soundId && status == 0) {
            soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
        }
    }
}
