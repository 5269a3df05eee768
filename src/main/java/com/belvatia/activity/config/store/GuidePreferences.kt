package com.belvatia.activity.config.store

import com.tencent.mmkv.MMKV

/** Onboarding progress kept across launches; 0 means the home guide has not been gone through. */
object GuidePreferences {

    fun getTempGuideState(): Int = MMKV.defaultMMKV().decodeInt("xxb_temp_guide_state", 0)
}
