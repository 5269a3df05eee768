package com.belvatia.activity.config.mmkv

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Keeps loose values under their own keys in the default MMKV file.
 */
class MmkvStore private constructor() {

    fun put(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    companion object {
        private val instance by lazy { MmkvStore() }

        /** MMKV is set up by the application, so the context is not needed here. */
        fun getInstance(context: Context): MmkvStore = instance
    }
}
