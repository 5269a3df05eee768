/*
 * Reads battery state on demand. Registering a null receiver for the sticky battery-changed
 * broadcast returns the last such intent without subscribing, so each call queries afresh and
 * nothing is shared.
 */
package com.belvatia.activity.utils

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.belvatia.activity.AppLike

object BatteryUtils {

    /**
     * 获取当前的电量百分比
     */
    fun getBatteryLevel(): Float{
        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val battery = AppLike.instance.registerReceiver(null, iFilter)
        // A missing intent yields -1. Otherwise a level of 45 on a scale of 100 gives 45.0.
        return battery?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            level * 100f / scale
        }?: -1f
    }

    /**
     * 当前是否正在充电
     */
    fun isCharging(): Boolean{
        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val intent = AppLike.instance.registerReceiver(null, iFilter)
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A null status matches neither constant, so a missing intent reads as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }
}
