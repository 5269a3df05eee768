/*
 * Wraps the ShareApi calls for daily share images, the invitation image, short links and share
 * reporting, and hands results to caller-supplied success and error callbacks. Each callback-style
 * fetch subscribes through observeOnUI tied to a lifecycle owner, maps the response bean in a
 * private Consumer and sends any Throwable to handleError. The invitation image adds a cache step:
 * the url saved in MmkvPreferences is compared with the server's url, and the image is downloaded
 * again only when they differ or the cached file is missing. reportShare discards both its result
 * and its error, while getQRCodeUrlByCt is a suspending variant that returns a Resource instead of
 * taking callbacks.
 */
package com.belvatia.activity.http.repository

import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.ImageCachePaths
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DailyShareBean
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.data.model.InvitationShareBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.data.model.ShortLinkBean
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.downloader.DownloadStateListener
import com.belvatia.activity.downloader.XXBDownloader
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.network.api.ShareApi
import com.belvatia.activity.observeOnUI
import io.reactivex.functions.Consumer
import java.io.File

class ShareRepository: BaseRepository<ShareApi>() {

    companion object {

        /**
         * Lazily built shared instance; Kotlin's default lazy is synchronized, so concurrent first
         * calls still create only one object.
         */
        val instance: ShareRepository by lazy { ShareRepository() }
    }

    fun fetchDailyShareImage(lifecycleOwner: LifecycleOwner, success: (count: Int, list: List<DailyShareData>) -> Unit, error: (ApiException) -> Unit) {
        api.getDailyShareImage()
            .observeOnUI(lifecycleOwner)
            .subscribe(DailyShareConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    /**
     * success receives a local file rather than a url, either at once from the cache or later from
     * the download callback.
     */
    fun fetchInvitationImage(lifecycleOwner: LifecycleOwner, success: (File) -> Unit, error: (ApiException) -> Unit) {
        api.getInvitationImage()
            .observeOnUI(lifecycleOwner)
            .subscribe(InvitationShareConsumer(this, success, error), Consumer<Throwable> { handleError(error, it) })
    }

    /**
     * A failed report is never surfaced: the empty consumers below swallow both the response and
     * the error.
     */
    fun reportShare(type: Int) {
        api.postShareImage(type)
            .applyIOSchedulers()
            .subscribe(EmptyBaseConsumer, ErrorIgnoringConsumer)
    }

    fun fetchShortLink(lifecycleOwner: LifecycleOwner,
                       type: Int,
                       entrance: String,
                       success: (String) -> Unit,
                       error: (ApiException) -> Unit) {
        api.getShortLink(type, entrance)
            .observeOnUI(lifecycleOwner)
            .subscribe(ShortLinkConsumer(success), Consumer<Throwable> { handleError(error, it) })
    }

    /**
     * Runs api.fetchShortLink through request and returns the Resource it builds, so the caller
     * gets the result or failure as a single value.
     */
    suspend fun getQRCodeUrlByCt(type: Int, entrance: String): Resource<ShortLinkBean> {
        return request { api.fetchShortLink(type, entrance) }
    }

    private class DailyShareConsumer(private val success: (count: Int, list: List<DailyShareData>) -> Unit): Consumer<DailyShareBean> {

        override fun accept(bean: DailyShareBean) {
            // A null data list is turned into an empty one, so success never receives null; count
            // is passed through unchanged.
            success(bean.count, bean.data ?: emptyList())
        }
    }

    private class InvitationShareConsumer(private val repository: ShareRepository,
                                          private val success: (File) -> Unit,
                                          private val error: (ApiException) -> Unit): Consumer<InvitationShareBean> {

        override fun accept(bean: InvitationShareBean) {
            val data = bean.data
            // A response without an image url is reported through the same error code as a failed
            // download.
            if (data != null) {
                val url = MmkvPreferences.invitationImage
                val file = File(ImageCachePaths.getInvitationPath())
                // the cached image is still valid when its url is unchanged
                if (url == data && file.exists()) {
                    success(file)
                    return
                }
                // Reached when the saved url differs or the file is missing; the old image is
                // cleared before the new url is downloaded into the cache folder as
                // invitation.jpg.
                LocalDataSource.instance.clearInvitationImage()
                val folder = File(ImageCachePaths.getCacheDir())
                XXBDownloader.get().createTask(data, folder, "invitation.jpg", object : DownloadStateListener() {
                    override fun onStarted() {

                    }

                    override fun onPercent(percent: Float) {

                    }

                    // Success is judged by whether the file at the invitation cache path exists,
                    // not by the path argument; only then is the new url saved, so a later call
                    // with the same url returns at the cache check above.
                    override fun onCompleted(path: String?) {
                        if (file.exists()) {
                            MmkvPreferences.invitationImage = data
                            success(file)
                        } else {
                            repository.handleError(error, ApiException(10000))
                        }
                    }

                    override fun onFailed() {
                        repository.handleError(error, ApiException(10000))
                    }

                    override fun onCanceled() {

                    }

                })
            } else {
                repository.handleError(error, ApiException(10000))
            }
        }
    }

    /**
     * Stateless shared objects used only by reportShare, so no new consumer is allocated per
     * report.
     */
    private object EmptyBaseConsumer : Consumer<BaseBean> {

        override fun accept(bean: BaseBean) {
            //do nothing
        }
    }

    private object ErrorIgnoringConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            //do nothing
        }
    }

    private class ShortLinkConsumer(private val success: (String) -> Unit): Consumer<ShortLinkBean> {

        override fun accept(bean: ShortLinkBean) {
            // The short link string is handed to success as it arrives, with no null or empty
            // check.
            success(bean.data)
        }
    }
}
