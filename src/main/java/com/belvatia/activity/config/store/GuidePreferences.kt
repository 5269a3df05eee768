package com.belvatia.activity.config.store

import com.tencent.mmkv.MMKV

/**
 * Guide states kept in MMKV. No screen writes the temporary guide state, so it reads 0.
 */
object GuidePreferences {

    private const val KEY_TEMP_GUIDE_STATE = "xxb_temp_guide_state"

    fun getTempGuideState(): Int = MMKV.defaultMMKV().decodeInt(KEY_TEMP_GUIDE_STATE, 0)
}
