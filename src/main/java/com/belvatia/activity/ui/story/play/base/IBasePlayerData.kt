/*
 * Describes one playable item: audio source, length, next id, title, cover and locked state.
 */
package com.belvatia.activity.ui.story.play.base

import android.os.Parcelable

interface IBasePlayerData : Parcelable {

    val audioId: Int

    val audioUrl: String

    val audioLength: Long

    val nextAudioId: Int

    val dataTitle: String

    val dataCover: String?

    val isLocked: Boolean
}
