package com.belvatia.activity.abtest

import com.tencent.mmkv.MMKV

object GuideABPreferences {

	/**
	 * Unset keys read as true here and 1 below; only this flag has a setter.
	 */
	fun getGuideWay() = MMKV.defaultMMKV().decodeBool("pref_ab_guide_way", true)

	fun setGuideWay(way: Boolean) {
		MMKV.defaultMMKV().encode("pref_ab_guide_way", way)
	}

	fun getShowGiftPageSkip() = MMKV.defaultMMKV().decodeBool("pref_ab_guide_show_gift_page_skip", true)

	fun getSubjectLeadType() = MMKV.defaultMMKV().decodeInt("pref_ab_guide_subject_lead_type", 1)

	/**
	 * Set from the launch A/B answer (guide_page_type 1, the usual guide, or a failed fetch): the home
	 * screen goes through the trial-lesson guide.
	 */
	fun setShouldGuideHomeTrial(value: Boolean) {
		MMKV.defaultMMKV().encode("pref_ab_should_guide_home_trial", value)
	}

	/** Group 1, the usual guide; unset reads as group 1, as a failed fetch does. */
	fun isAVersion() = MMKV.defaultMMKV().decodeBool("pref_ab_should_guide_home_trial", true)

	val isAbTestEnabled: Boolean
		get() = isAVersion()

	fun isGuideB() = !isAVersion()

	fun isActionOne() = isAVersion()
}
