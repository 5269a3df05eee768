package com.belvatia.activity.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

class NetworkUtils {

    companion object {
        /**
         * False when there is no connectivity service or no active network. True needs both
         * available and connected.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = connectivity?.activeNetworkInfo ?: return false
            return (info.isAvailable && info.isConnected)
        }

        /**
         * Empty string when there is no telephony service.
         */
        fun getOperatorName(context: Context): String {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            return tm?.networkOperatorName ?: ""
        }

        fun isWifiConnected(context: Context): Boolean {
            return isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI)
        }

        /**
         * The type is compared against ConnectivityManager TYPE_ constants. The active network is
         * read again here, so it is null-checked again.
         */
        fun isNetworkTypeConnected(context: Context, type: Int): Boolean {
            if (!isNetworkAvailable(context)) {
                return false
            }
            val connectivity = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val mNetworkInfo = connectivity?.activeNetworkInfo
            return mNetworkInfo != null && mNetworkInfo.isConnected && mNetworkInfo.isAvailable && mNetworkInfo.type == type
        }
    }
}
