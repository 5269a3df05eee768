/*
 * Wraps a request's outcome as a value plus, on failure, an ApiException or, on coroutine
 * cancellation, a CancellationException. The companion factories build each case with a null
 * value, and callers read the result through the chained handlers in ResourceKt.
 */
package com.belvatia.activity.data.model

import com.belvatia.activity.http.exception.ApiException
import java.util.concurrent.CancellationException

class Resource<T>(var value: T?) {
    companion object {
        fun <T> failure(exception: ApiException): Resource<T> {
            val resource = Resource<T>(null)
            resource.exception = exception
            return resource
        }

        fun <T> coroutineCancel(exception: CancellationException): Resource<T> {
            val resource = Resource<T>(null)
            resource.coroutineException = exception
            return resource
        }


        fun <T> success(value: T?): Resource<T> {
            return Resource(value)
        }
    }

    private var success: Boolean = false
    var exception: ApiException? = null

    /**
     * Only a missing ApiException counts here, so a coroutineCancel result, whose value is null,
     * also reports success.
     */
    fun isSuccess() = exception == null

    fun setSuccess(isSuccess: Boolean) {
        success = isSuccess
    }

    var coroutineException: CancellationException? = null
}
