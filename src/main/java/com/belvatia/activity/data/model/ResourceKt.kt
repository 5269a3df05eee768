/*
 * Chainable handlers for Resource: each inline extension runs its lambda only in its own case and
 * returns the same Resource, so calls can chain as onSuccess { }.onFailure { }.
 */
@file:JvmName("ResourceKt")

package com.belvatia.activity.data.model

import com.belvatia.activity.AppLike
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.utils.NetworkUtils
import java.util.concurrent.CancellationException

inline fun <T> Resource<T>.onSuccess(action: (value: T) -> Unit): Resource<T> {
    if (isSuccess()) {
        // A success whose value is null skips the action; onSuccessOrNull still sees it.
        value?.let(action)
    }
    return this
}

inline fun <T> Resource<T>.onSuccessOrNull(action: (value: T?) -> Unit): Resource<T> {
    // Runs every time, even after a failure or cancellation.
    action(value)
    return this
}

inline fun <T> Resource<T>.onFailure(action: (e: ApiException) -> Unit): Resource<T> {
    exception?.let(action)
    return this
}

inline fun <T> Resource<T>.onCoroutineCancel(action: (e: CancellationException) -> Unit): Resource<T> {
    coroutineException?.let(action)
    return this
}

inline fun <T> Resource<T>.onNetworkNotConnected(action: () -> Unit): Resource<T> {
    // Checks the device's connectivity at call time, whatever this Resource holds.
    if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
        action()
    }
    return this
}
