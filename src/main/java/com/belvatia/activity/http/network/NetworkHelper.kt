/*
 * Wraps one BroadcastReceiver registered on the given context and tracks that registration with a
 * flag, so start and stop may each be called more than once. The callback runs on the thread that
 * delivers the broadcast.
 */
package com.belvatia.activity.http.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.belvatia.activity.utils.NetworkUtils

/**
 * Watches connectivity between start() and stop() and calls the callback each time the network
 * goes away.
 */
class NetworkHelper(private val context: Context, private val callback: NetworkCallback) {

    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every connectivity broadcast is checked through NetworkUtils, so a broadcast for a
            // network coming back is ignored.
            if (!NetworkUtils.isNetworkAvailable(context)) callback.onLoadError()
        }
    }

    fun start() {
        // A second start would otherwise register the same receiver twice.
        if (registered) return
        @Suppress("DEPRECATION")
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        registered = true
    }

    fun stop() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // stop before start does nothing.
        if (!registered) return
        context.unregisterReceiver(receiver)
        registered = false
    }
}
