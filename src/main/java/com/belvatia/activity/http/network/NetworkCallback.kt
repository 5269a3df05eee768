package com.belvatia.activity.http.network

/** Told by NetworkHelper when the connection is lost. */
interface NetworkCallback {
    fun onLoadError()
}
