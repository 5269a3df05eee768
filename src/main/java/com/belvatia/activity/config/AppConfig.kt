package com.belvatia.activity.config

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Launch bookkeeping read by the splash and the launch reports: how many launches came before this
 * one (0 on the first launch after install) and whether the channel conversion was reported.
 */
object AppConfig {

    private const val KEY_LAUNCH_COUNT = "xxb_app_launch_count"
    private const val KEY_TENCENT_REPORT = "xxb_app_tencent_channel_report_done"

    private var launchCount = -1

    /** Counts this launch once per process; getLaunchCount keeps the count from before it. */
    @JvmStatic
    fun init(context: Context) {
        if (launchCount != -1) return
        launchCount = MMKV.defaultMMKV().decodeInt(KEY_LAUNCH_COUNT, 0)
        MMKV.defaultMMKV().encode(KEY_LAUNCH_COUNT, launchCount + 1)
    }

    @JvmStatic
    fun getLaunchCount(): Int =
        if (launchCount == -1) MMKV.defaultMMKV().decodeInt(KEY_LAUNCH_COUNT, 0) else launchCount

    @JvmStatic
    fun getInstance(): AppConfig = this

    fun getTencentChanelReportDone(): Int = MMKV.defaultMMKV().decodeInt(KEY_TENCENT_REPORT, 0)
}
