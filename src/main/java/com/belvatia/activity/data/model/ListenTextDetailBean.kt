/*
 * Exposes a parsed, parcelable audio-text section to the player through IBasePlayerData, reading
 * each value from the nullable data payload and returning a fixed default when that payload is
 * absent.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.ui.story.play.base.IBasePlayerData

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ListenTextDetailBean(val data: Data?) : BaseBean(), IBasePlayerData {
    /**
     * Returns -1 when data is null; nextAudioId uses the same fallback.
     */
    override val audioId: Int
        get() = data?.id ?: -1

    override val audioUrl: String
        get() = data?.audio ?: ""

    override val audioLength: Long
        get() = data?.time ?: 0L

    override val dataTitle: String
        get() = data?.title ?: ""

    /**
     * Always returns an empty string, even though Data carries its own cover field.
     */
    override val dataCover: String?
        get() = ""

    override val nextAudioId: Int
        get() = data?.nextSectionId ?: -1

    /**
     * A null payload reports true here, so missing data counts as locked.
     */
    override val isLocked: Boolean
        get() = data?.locked ?: true

    companion object {
        const val TEXT_GRAVITY_LEFT = 1
    }

    /**
     * Gson maps the snake_case JSON keys through SerializedName; fields without it must match
     * their JSON names exactly.
     */
    @Parcelize
    data class Data(
            val id: Int,
            val title: String,
            @SerializedName("audio_url")
            val audio: String?,
            @SerializedName("time_length")
            val time: Long?,
            val cover: String?,
            val lyric: String?,
            val locked: Boolean,
            val skip: Int?,
            @SerializedName("previous_section_id")
            val previousSectionId: Int,
            @SerializedName("next_section_id")
            val nextSectionId: Int,
            @SerializedName("text_view_type")
            val text_view_type: Int
    ) : Parcelable
}
