// Stand-in for RxDownload3 1.2 (zlc.season.rxdownload3.RxDownload), which no registry here serves: create
// gives the status flow of a mission; with autoStart it fetches the url with OkHttp into savePath/saveName
// (through a .download file renamed at the end), reporting Downloading with the bytes so far, then Succeed or
// Failed. A mission whose file is already there is Succeed at once; without autoStart it is Normal.
package zlc.season.rxdownload3

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Normal
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Fetches each mission with a single plain OkHttp GET on the io scheduler, sending no Range header
 * and keeping no record of missions between calls, so a cancelled or failed download always starts
 * again from byte zero; RxDownload3 itself resumes interrupted downloads and can split a ranged
 * download across several threads.
 */
object RxDownload {
    private val client = OkHttpClient()
    private val calls = ConcurrentHashMap<String, Call>()

    fun create(mission: Mission, autoStart: Boolean = false): Flowable<Status> {
        return Flowable.create<Status>({ emitter ->
            val target = File(mission.savePath, mission.saveName)
            if (target.isFile) {
                val size = target.length()
                emitter.onNext(Succeed(Status(size, size)))
                emitter.onComplete()
                return@create
            }
            if (!autoStart) {
                emitter.onNext(Normal(Status()))
                return@create
            }
            val status = Status()
            val call = client.newCall(Request.Builder().url(mission.url).build())
            calls[mission.tag] = call
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        throw IOException("HTTP " + response.code() + " for " + mission.url)
                    }
                    status.totalSize = body.contentLength()
                    File(mission.savePath).mkdirs()
                    val part = File(mission.savePath, mission.saveName + ".download")
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var lastReport = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                status.downloadSize += read
                                val now = System.currentTimeMillis()
                                if (now - lastReport >= 200) {
                                    lastReport = now
                                    emitter.onNext(Downloading(status))
                                }
                            }
                        }
                    }
                    if (status.totalSize <= 0) status.totalSize = status.downloadSize
                    if (!part.renameTo(target)) throw IOException("cannot move " + part + " to " + target)
                    emitter.onNext(Succeed(status))
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                part(mission).delete()
                if (!emitter.isCancelled) {
                    emitter.onNext(Failed(status, e))
                    emitter.onComplete()
                }
            } finally {
                calls.remove(mission.tag)
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
    }

    private fun part(mission: Mission) = File(mission.savePath, mission.saveName + ".download")

    /** Cancels every running mission. */
    fun clearAll(): Maybe<Any> {
        return Maybe.fromCallable<Any> {
            calls.values.forEach { it.cancel() }
            calls.clear()
            Any()
        }
    }
}
