/*
 * Gathers device and app details and a few user-facing actions. getDeviceUuid is the one stateful
 * path: it reads a value kept in the device_uuid preferences. Only when none is stored does it
 * build one from the Android ID and build fields and save it, so later calls return the same
 * string while app data is kept. Process name and version are looked up from the system on every
 * call, while the market and volume helpers only start an activity or show toasts.
 */
package com.belvatia.activity.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils

import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.toast
import com.umeng.commonsdk.statistics.common.DeviceConfig

import java.util.Random
import java.util.UUID

object DeviceUtils {

    fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Returns the name of the running process whose pid matches this one, or an empty string
        // when the service or a match is missing.
        manager?.runningAppProcesses?.forEach {
            if (it.pid == pid) return it.processName
        }
        return ""
    }

    fun getPackageInfo(context: Context): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    fun getVersionCode(context: Context): String? {
        // Up to SDK 28 the int versionCode is used, above it longVersionCode; the result is null
        // when the package lookup fails.
        return if (Build.VERSION.SDK_INT <= 28) getPackageInfo(context)?.versionCode?.toString() else getPackageInfo(context)?.longVersionCode?.toString()
    }

    /**
     * 获取本地存储数据的设备唯一码
     */
    fun getDeviceUuid(context: Context): String{
        val stored = getStoredUuid(context)
        // TextUtils.isEmpty is true for null, so stored is non-null in the else branch.
        return if (TextUtils.isEmpty(stored)) generateDeviceUuid(context).apply {
            storeUuid(context, this)
        } else stored!!
    }

    /**
     * 生成设备唯一码
     */
    private fun generateDeviceUuid(context: Context): String{
        val androidId = DeviceConfig.getAndroidId(context).run {
            // When the Android ID equals this fixed value, three random ints in hex replace it.
            if (this == "9774d56d682e549c"){
                val random = Random()
                "${Integer.toHexString(random.nextInt())}${Integer.toHexString(random.nextInt())}${Integer.toHexString(random.nextInt())}"
            }else{
                this
            }
        }
        // Both halves of the UUID come from 32-bit string hashes widened to Long, so each half
        // carries at most 32 bits of variation.
        return UUID(androidId.hashCode().toLong(), getBuildInfo().hashCode().toLong()).toString()
    }

    private fun getBuildInfo(): String
            = StringBuffer().append(Build.BRAND)
        .append("/").append(Build.PRODUCT)
        .append("/").append(Build.DEVICE)
        .append("/").append(Build.ID)
        .append("/").append(Build.VERSION.INCREMENTAL).toString()

    /**
     * 存储设备唯一码
     */
    private fun storeUuid(context: Context, uuid: String){
        context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE).edit().putString("uuid", uuid).apply()
    }

    /**
     * 获取存储的设备唯一码
     */
    private fun getStoredUuid(context: Context): String?{
        return context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE).getString("uuid", null)
    }

    fun openAppMarket(): Boolean{
        val goMarket = Uri.parse("market://details?id=${AppLike.instance.packageName}")
        val marketIntent = Intent(Intent.ACTION_VIEW, goMarket)
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Returns true whenever a market activity resolves, even if starting it throws and the
        // failure toast is shown.
        return if (marketIntent.resolveActivity(AppLike.instance.packageManager) != null) {
            try {
                AppLike.instance.startActivity(marketIntent)
            }catch (e: Exception){
                AppLike.instance.toast("应用市场打开失败！")
            }
            true
        }else{
            AppLike.instance.toast("请先安装应用市场！")
            false
        }
    }

    fun showVolumeWarning(context: Context?) {
        if (context != null) {
            // A volume of exactly 0 shows the unavailable message, anything up to 0.2 shows the
            // low one, and higher values show nothing.
            if (AudioUtils.getCurrentMusicVolume(context) == 0f) {
                context.toast(context.getString(R.string.course_volume_unavailable))
            } else if (AudioUtils.getCurrentMusicVolume(context) <= 0.2f) {
                context.toast(context.getString(R.string.course_volume_low))
            }
        }
    }
}
