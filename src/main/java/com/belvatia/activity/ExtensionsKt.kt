/*
 * Helpers for Rx streams, lifecycle-bound coroutine scopes, toasts, input checks, hashing and
 * ViewPager listeners. Rx calls usually go through observeOnUI, which runs work on the io
 * scheduler and delivers on the main thread. It then applies filterResponse, which turns
 * unsuccessful BaseBean or Result items into ApiException errors, and disposes the subscription at
 * ON_DESTROY. Main, Io and safeMain each create a SupervisorJob and register it with a
 * CoroutinesLifecycleListener on the owner's lifecycle. md5 goes through the private digest, which
 * hex-encodes via toHexString.
 */
@file:JvmName("ExtensionsKt")

package com.belvatia.activity

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.util.Log
import android.view.Gravity
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.http.coroutines.CoroutinesLifecycleListener
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.widget.toast.CustomToast
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import retrofit2.adapter.rxjava2.Result

inline fun <T> Observable<T>.applyUISchedulers(): Observable<T> = subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.applyNewThread(): Observable<T> = subscribeOn(Schedulers.newThread())
    .observeOn(Schedulers.newThread())


/**
 * Lazy start means loader runs only once the Deferred is started or awaited, for example by then.
 * The Deferred gets its own CoroutinesLifecycleListener, in addition to the one Io() registers for
 * its job.
 */
fun <T> LifecycleOwner.load(loader: suspend () -> T): Deferred<T> =
    Io().async(start = CoroutineStart.LAZY) {
        loader()
    }.let { deferred ->
        lifecycle.addObserver(CoroutinesLifecycleListener(deferred))
        deferred
    }

fun <T> ioScope(default: T) = (Dispatchers.IO + SupervisorJob()).let { CoroutineScope(it) }

fun Context.toast(content: String) : Toast{
    return  CustomToast.makeText(applicationContext, content, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }
}

/**
 * Awaiting from a new main-thread scope also starts a lazy Deferred from load, and block then
 * receives the value on the main thread.
 */
inline fun <T> Deferred<T>.then(crossinline block: (T) -> Unit) = MainScope().launch {
    block(await())
}

inline fun String.phoneCheck() = length >= 3

inline fun LifecycleOwner.Main() = SupervisorJob().also {
    lifecycle.addObserver(CoroutinesLifecycleListener(it))
}.let { CoroutineScope(Dispatchers.Main + it) }

fun LifecycleOwner.Io() = SupervisorJob().also {
    lifecycle.addObserver(CoroutinesLifecycleListener(it))
}.let { CoroutineScope(Dispatchers.IO + it) }

/**
 * Like Main, but an uncaught exception from a launched child is logged by LoggingExceptionHandler
 * instead of going to the thread's default handler.
 */
fun LifecycleOwner.safeMain() = SupervisorJob().also {
    lifecycle.addObserver(CoroutinesLifecycleListener(it))
}.let { CoroutineScope(Dispatchers.Main + it + LoggingExceptionHandler()) }

inline fun <T> Observable<T>.applyIOSchedulers(): Observable<T> = subscribeOn(Schedulers.io())
    .observeOn(Schedulers.io())

private class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("CoroutineScope Error:", "${exception.toString()}")
    }
}

/**
 * Strict mode passes only 11-character input starting with 1, so 12345678901 passes and
 * 23456789012 fails. Otherwise three characters suffice.
 */
inline fun Editable.phoneCheck(strict: Boolean) = when {
    strict -> length == 11 && startsWith("1")
    else -> length >= 3
}

inline fun isNullOrEmpty(collection: Collection<*>?): Boolean{
    return collection == null || collection.isEmpty()
}

/**
 * The filter is skipped when skipResponseFilter is true. Callers must subscribe through the
 * returned AutoDispose proxy.
 */
inline fun <T> Observable<T>.observeOnUI(lifecycleOwner: LifecycleOwner, skipResponseFilter: Boolean = false): ObservableSubscribeProxy<T>
= applyUISchedulers().let { if (skipResponseFilter) it else it.filterResponse() }
    .`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))

fun ViewPager.doOnPageSelected(action: (position: Int) -> Unit): ViewPager.OnPageChangeListener {
    return addPageListener(action)
}

fun <T> Observable<T>.filterResponse(syncTime: Boolean = false): Observable<T>
= compose<T> { upstream ->
    upstream.filter {
        // A BaseBean passes only when status is true. A Result passes only when its body is a
        // BaseBean with status true. Any other type throws ApiException with code 10000. Because
        // the throw happens inside filter, it reaches subscribers as onError.
        when (it) {
            is BaseBean -> {
                (it.takeIf { it.status } ?: throw ApiException(
                    it?.code ?: 10000,
                    it?.error ?: ""
                )) != null
            }
            is Result<*> -> {
                val dateBean: BaseBean? = it.response()?.body() as? BaseBean
                // This stores the header time together with an elapsedRealtime reading taken at
                // the same moment, pairing a server timestamp with a monotonic clock.
                if (syncTime && dateBean != null) {
                    // Calibrate the app clock with the server's Date header
                    val date = it.response()?.headers()?.get("Date")
                    val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK)
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+0")
                    // The Date header is parsed as GMT into epoch millis. The Asia/Shanghai zone
                    // only changes how fields are formatted, not the millis value.
                    val dateTime = DateTime(simpleDateFormat.parse(date).time, DateTimeZone.forID("Asia/Shanghai"))
                    AppLike.instance.serverTimeMillis = dateTime.millis
                    AppLike.instance.elapsedRealtimeMillis = SystemClock.elapsedRealtime()
                }
                if (dateBean != null && dateBean.status) {
                    // Attach the server time of this response to the bean
                    val date = it.response()?.headers()?.get("Date")
                    val simpleDateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK)
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+0")
                    val dateTime = DateTime(simpleDateFormat.parse(date).time, DateTimeZone.forID("Asia/Shanghai"))
                    dateBean.millis = dateTime.millis
                    // 20:00 GMT is 04:00 the next day at UTC+8, so serverTime shows the following
                    // calendar day.
                    dateBean.serverTime = dateTime.toString("yyyy-MM-dd")
                    true
                } else {
                    throw ApiException(
                        dateBean?.code ?: 10000,
                        dateBean?.error ?: ""
                    )
                }
            }
            else -> {
                throw  ApiException(10000)
            }
        }
    }

}

fun String.md5(): String {
    return this.digest("MD5")
}

/**
 * Both ends are inclusive. For 3..5, nextInt(3) yields 0 to 2, and adding 3 gives 3 to 5.
 */
inline fun ClosedRange<Int>.random(): Int {
    return  (Random ().nextInt(this.endInclusive + 1 - start) + start)
}

/**
 * The string's UTF-8 bytes are hashed with the named algorithm, and the result is returned as
 * lowercase hex.
 */
private fun String.digest(algorithm: String): String {
    return MessageDigest.getInstance(algorithm).run {
        digest(toByteArray())
    }.let {
        toHexString(it)
    }
}

/**
 * Masking with 0xFF maps negative bytes to 0..255, and single digits are left-padded. Byte -1
 * gives ff and byte 10 gives 0a, so the result has two characters per byte.
 */
fun toHexString(bytes: ByteArray): String {
    var hex = ""
    var byteHex: String
    for (i in bytes.indices) {
        byteHex = Integer.toHexString(bytes[i].toInt()
                and 0xFF)
        if (byteHex.length == 1) {
            hex += "0"
        }
        hex += byteHex
    }
    return hex
}

/**
 * Only page selection reaches action, and a null action is ignored. The listener is registered on
 * this ViewPager and returned so the caller can remove it.
 */
fun ViewPager.addPageListener(action: ((position: Int) -> Unit)?): ViewPager.OnPageChangeListener
= object: ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        action?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}.apply {
    addOnPageChangeListener(this)
}
