/*
 * Drives the custom poster screen: start() reads the image list, selected index and a path from
 * the launching intent, shows a one-time guide, asks the view to load the current poster and fills
 * the image strip. selectIndex() moves the shared index and reloads, and generatePoster() exports
 * the rendered poster to a cache file, opens the share screen and reports the share.
 */
package com.belvatia.activity.ui.poster.generate

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.DailyShareData
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.toast
import com.belvatia.activity.ui.poster.share.PosterShareActivity
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.widget.poster.PosterView
import io.reactivex.Observable
import java.io.File

class CustomPosterPresenter(private val context: Context?, private val view: PosterGenerateView) : PosterPresenter {

    private var images: List<DailyShareData>? = null
    private var index = 0
    private var path: String? = null

    /**
     * Intent values are read only when the view is a CustomPosterActivity; otherwise images stays
     * null and loadPoster and showImages do nothing.
     */
    override fun start() {
        (view as? CustomPosterActivity)?.let {
            images = it.intent.getParcelableArrayListExtra("images")
            index = it.intent.getIntExtra("index", 0)
            path = it.intent.getStringExtra("path")
        }
        // the guide is shown only once
        if (context?.let { MmkvPreferences.isPosterGuideDone } == false) {
            // With a null context the check compares null to false, so no guide is shown and the
            // flag stays unset.
            view.showGuide()
            MmkvPreferences.isPosterGuideDone = true
        }
        loadPoster()
        showImages()
    }

    override fun generatePoster(poster: PosterView) {
        context?.let { ctx ->
            Observable.create<File> {
                // The timestamped name keeps each export a separate file in the cache directory.
                val path = StorageUtils.getCacheDir(ctx, true).absolutePath + "/daily_${System.currentTimeMillis()}.jpg"
                val file = poster.exportToFile(path)
                if (file != null) {
                    it.onNext(file)
                    it.onComplete()
                } else {
                    it.onError(RuntimeException("生成图片失败"))
                }
            }.applyUISchedulers().subscribe({
                view.hideLoading()
                PosterShareActivity.launch(ctx, it.absolutePath)
            }, {
                view.hideLoading()
                ctx.toast("生成分享图片失败")
            })?.let {
                // Loading shows once the subscription exists, and its disposable is handed to the
                // view.
                view.showLoading()
                view.addDisposable(it)
            }
            // The share is reported right after subscribing, without waiting for the export
            // result; index must be a valid position in images.
            images?.let {
                ShareRepository.instance.reportShare(it[index].id)
            }
        }
    }

    override fun loadPoster(forceReport: Boolean?) {
        if (AppLike.instance.isGuest) {
            return
        }
        images?.let {
            // Only a forced report passes the stored path; selectIndex passes false, so switching
            // images sends null.
            val path = if (forceReport == true) this.path else null
            view.reportShare(AppLike.instance.userId ?: "-1", it[index].imgUrl, path)
        }
    }

    override fun selectIndex(index: Int) {
        this.index = index
        loadPoster(false)
    }

    private fun showImages() {
        images?.let {
            view.setImages(index, it.map { _it -> _it.imgUrl })
        }
    }
}
