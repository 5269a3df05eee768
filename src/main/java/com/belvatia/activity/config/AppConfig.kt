package com.belvatia.activity.config

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Launch bookkeeping. init() runs once per start (from the splash): it keeps the number of earlier
 * launches for getLaunchCount() and stores one more, so the first launch after install reads 0.
 */
object AppConfig {

    private const val KEY_LAUNCH_COUNT = "xxb_app_launch_count"
    private const val KEY_TENCENT_CHANNEL_REPORT_DONE = "xxb_tencent_channel_report_done"

    private var launchCount = 0

    fun init(context: Context) {
        launchCount = MMKV.defaultMMKV().decodeInt(KEY_LAUNCH_COUNT, 0)
        MMKV.defaultMMKV().encode(KEY_LAUNCH_COUNT, launchCount + 1)
    }

    fun getLaunchCount(): Int = launchCount

    fun getTencentChanelReportDone(): Int = MMKV.defaultMMKV().decodeInt(KEY_TENCENT_CHANNEL_REPORT_DONE, 0)
}
