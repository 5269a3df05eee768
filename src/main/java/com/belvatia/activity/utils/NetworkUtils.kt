/*
 * Reports connectivity facts from the system ConnectivityManager and TelephonyManager: whether a
 * network is up, the carrier name, the mobile generation and whether the active network is of a
 * given type. Each call queries the service afresh and keeps no state, and a missing service
 * counts as no network.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

class NetworkUtils {

    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = connectivity?.activeNetworkInfo ?: return false
            return (info.isAvailable && info.isConnected)
        }

        fun getOperatorName(context: Context): String {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Empty string when no TelephonyManager is available.
            return tm?.networkOperatorName ?: ""
        }

        /**
         * The mobile network generation ("2G", "3G", "4G", "5G"), or "Unknown" when there is no
         * mobile network.
         */
        fun getNetworkType(context: Context): String {
            val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = connectivity?.activeNetworkInfo
            if (info == null || info.type != ConnectivityManager.TYPE_MOBILE) return "Unknown"
            // Every subtype not listed, including the UMTS and HSPA families, is reported as 3G,
            // so any unrecognised mobile technology also lands there.
            return when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
                TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> "Unknown"
                else -> "3G"
            }
        }

        fun isWifiConnected(context: Context): Boolean {
            return isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI)
        }

        fun isNetworkTypeConnected(context: Context, type: Int): Boolean {
            if (!isNetworkAvailable(context)) {
                return false
            }
            val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val mNetworkInfo = connectivity?.activeNetworkInfo
            // Example: with type TYPE_WIFI this is true only when the active network is connected
            // Wi-Fi; a connected mobile network yields false.
            return mNetworkInfo != null && mNetworkInfo.isConnected && mNetworkInfo.isAvailable && mNetworkInfo.type == type
        }
    }
}
