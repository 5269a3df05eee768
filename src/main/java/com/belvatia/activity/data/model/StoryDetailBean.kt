/*
 * Adapts a Gson-parsed story detail response to the player's IBasePlayerData contract by reading
 * each player field from the nested Data and Detail objects. @Parcelize lets the whole bean travel
 * between Android components as one Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.ui.story.play.base.IBasePlayerData
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryDetailBean(
    val data: Data
) : IBasePlayerData, BaseBean() {
    override val dataTitle get() = data.detail.title

    override val dataCover get() = data.detail.cover

    /**
     * The server sends an unlock flag, so the lock state is its negation: unlock=false gives
     * isLocked=true.
     */
    override val isLocked get() = !data.unlock

    override val audioId get() = data.detail.id
    override val audioLength get() = data.detail.length
    override val audioUrl get() = data.detail.audio

    /**
     * Only the next story id reaches the player contract; previousStoryId and skip stay on Data
     * without a mapped accessor.
     */
    override val nextAudioId get() = data.nextStoryId

    @Parcelize
    data class Data(
            @SerializedName("next_story_id")
            val nextStoryId: Int,
            @SerializedName("previous_story_id")
            val previousStoryId: Int,
            val skip: Int,
            val unlock: Boolean,
            @SerializedName("story_detail")
            val detail: Detail
    ) : Parcelable

    @Parcelize
    data class Detail(
            val id: Int,
            val title: String,
            @SerializedName("audio_url")
            val audio: String,
            val lyrics: String?,
            val cover: String?,
            val length: Long,
            @SerializedName("text_view_type")
            val text_view_type: Int
    ) : Parcelable
}
