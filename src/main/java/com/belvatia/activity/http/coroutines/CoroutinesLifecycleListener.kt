/*
 * Once added to a Lifecycle, cancels the given Job when that lifecycle is destroyed, and skips
 * jobs that are already cancelled.
 */
package com.belvatia.activity.http.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job

class CoroutinesLifecycleListener(private val deferred: Job) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine() {
        if (!deferred.isCancelled) {
            deferred.cancel()
        }
    }
}
