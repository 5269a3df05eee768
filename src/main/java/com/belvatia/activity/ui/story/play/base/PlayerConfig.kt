/*
 * Persists the last played story and listen-text section, their last times and their loop modes in
 * MMKV's default instance. Each getter reads its own key and falls back to a default when nothing
 * has been stored.
 */
package com.belvatia.activity.ui.story.play.base

import com.tencent.mmkv.MMKV

class PlayerConfig {

    companion object {
        val instance by lazy { PlayerConfig() }
        private const val KEY_LAST_STORY_ID = "xxb_last_story_id"
        private const val KEY_LAST_LISTEN_TEXT_SECTION_ID = "xxb_last_listen_text_section_id"
        private const val KEY_LAST_STORY_TIME = "xxb_last_story_time"
        private const val KEY_LAST_LISTEN_TEXT_TIME = "xxb_last_listen_text_time"
        private const val KEY_STORY_LOOP_MODE = "xxb_story_play_loop_mode"
        private const val KEY_LISTEN_TEXT_LOOP_MODE = "xxb_listen_text_loop_mode"
    }

    fun setLastStoryId(storyId: Int) {
        MMKV.defaultMMKV().encode(KEY_LAST_STORY_ID, storyId)
    }

    /**
     * Returns -1 when no story id has been stored, and getLastListenTextSectionId does the same
     * for sections.
     */
    fun getLastStoryId(): Int = MMKV.defaultMMKV().decodeInt(KEY_LAST_STORY_ID, -1)

    fun setLastListenTextSectionId(sectionId: Int) {
        MMKV.defaultMMKV().encode(KEY_LAST_LISTEN_TEXT_SECTION_ID, sectionId)
    }

    fun getLastListenTextSectionId(): Int = MMKV.defaultMMKV().decodeInt(KEY_LAST_LISTEN_TEXT_SECTION_ID, -1)

    fun setLastStoryTime(time: Long) {
        MMKV.defaultMMKV().encode(KEY_LAST_STORY_TIME, time)
    }

    fun getLastStoryTime(): Int = MMKV.defaultMMKV().decodeInt(KEY_LAST_STORY_TIME, 0)

    fun setLastListenTextTime(time: Long) {
        MMKV.defaultMMKV().encode(KEY_LAST_LISTEN_TEXT_TIME, time)
    }

    fun getLastListenTextTime(): Int = MMKV.defaultMMKV().decodeInt(KEY_LAST_LISTEN_TEXT_TIME, 0)

    // only loop modes 0 and 1 are stored
    fun setStoryPlayLoopMode(mode: Int) {
        if (mode in 0..1) MMKV.defaultMMKV().encode(KEY_STORY_LOOP_MODE, mode)
    }

    /**
     * Reads 0 until a mode has been stored, so 0 is the default loop mode.
     */
    fun getStoryPlayLoopMode() : Int = MMKV.defaultMMKV().decodeInt(KEY_STORY_LOOP_MODE, 0)

    /**
     * Uses the same 0..1 rule as the story loop mode: any other value is ignored and the stored
     * mode stays unchanged.
     */
    fun setListenTextLoopMode(mode: Int) {
        if (mode in 0..1) MMKV.defaultMMKV().encode(KEY_LISTEN_TEXT_LOOP_MODE, mode)
    }

    fun getListenTextLoopMode() : Int = MMKV.defaultMMKV().decodeInt(KEY_LISTEN_TEXT_LOOP_MODE, 0)
}
