/*
 * Loads a word-recitation book for the stored edition, grade and term, from a local JSON cache
 * when offline or from the network otherwise, merges saved unit progress and the wrong-word count
 * from the database, and passes the result to the view. start() must run first: it restores grade,
 * edition and term, which the load and the cache key use, and registers for unit events that
 * stop() unregisters. Both load paths set the book field as a side effect, and download, unit
 * selection and the wrong-word count all read it afterwards. A download asks for storage
 * permission, checks network and SD card, clears the old book folder, fetches the zip, then unzips
 * it and deletes the zip. Every Rx subscription is handed to the view through addDisposable.
 */
package com.belvatia.activity.ui.word

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.ReciteWordDbUtils
import com.belvatia.activity.data.model.ReciteWordBean
import com.belvatia.activity.data.model.ReciteWordData
import com.belvatia.activity.data.model.ReciteWordUnit
import com.belvatia.activity.data.model.WordUnitNotifyBean
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.ui.word.select.SelectWordFragment
import com.belvatia.GPUtils.ACache
import com.belvatia.activity.utils.CompressFileUtils
import com.belvatia.activity.utils.FileUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.ReciteWordUtils
import com.belvatia.activity.utils.SdcardUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.toast
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed

class WordMainPresenter(val context: Context?,
                        private val view: WordMainContract.View) : WordMainContract.Presenter {

    /**
     * Null until a load emits a book; actions that need it do nothing until then.
     */
    private var book: ReciteWordData? = null
    /**
     * Restored in start() and replaced in onFragmentResult; together with edition and term it
     * forms the cache key.
     */
    private var grade: Int? = null
    private var term: Int? = null
    private var edition: Int? = null

    /**
     * Last count sent to the view, so onResume only notifies when the database value differs.
     */
    private var wrongCount: Long = 0
    /**
     * Raised inside remoteObservable and passed to onBookLoaded with the loaded book.
     */
    private var needUpdate = false

    override fun start() {
        context?.let {
            edition = PreferenceStore.getWordEdition(it)
            grade = PreferenceStore.getWordGrade(it)
            term = PreferenceStore.getWordTerm(it)

            // A stored grade of -1 falls back to the account's grade, or to 1 when there is no
            // account or no grade.
            if(grade == -1) {
                grade = AccountUtils.instance.getAccount()?.gradeInt ?: 1
            }
        }
        // EventBus throws if the same object registers twice, so each start() needs a matching
        // stop().
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        book?.let { book ->
            val count = ReciteWordDbUtils.instance().getWrongWordsCount(book.bookId)
            // Example: wrongCount is 3 and the database now holds 5, so the view receives 5 and
            // the field becomes 5.
            if (count != wrongCount) {
                view.onWrongCountChanged(count)
                wrongCount = count
            }
        }
    }

    override fun getBookDetail() {
        context?.let {
            // The cache is read first because both paths use it: offline as the only source,
            // online as the old copy for the version check.
            val cache = ACache.get(it).getAsString(getCachedKey())
            val observable: Observable<ReciteWordBean>? = if(!NetworkUtils.isNetworkAvailable(it)) {
                // Offline with no cache returns before the loading state is shown.
                if(cache.isNullOrEmpty()) {
                    view.showNetworkUnavailable()
                    return
                } else {
                    localObservable(cache)
                }
            } else {
                remoteObservable(cache)
            }
            // Cleared before each load so an earlier flag cannot carry over; the remote path may
            // raise it again.
            needUpdate = false
            view.showContentLoading()
            observable
                ?.filterResponse()
                ?.doOnNext {
                    // Units with a saved database record are marked done and given its stars, so
                    // the view sees progress without querying again.
                    it.data?.unit?.let { units ->
                        units.forEach { unit ->
                            ReciteWordDbUtils.instance().getSavedUnit(unit.unitId)?.let {
                                unit.done = true
                                unit.star = it.star
                            }
                        }
                        // book is read here after the upstream callback for the same item has
                        // assigned it.
                        wrongCount = ReciteWordDbUtils.instance().getWrongWordsCount(book!!.bookId)
                    }
                }
                ?.applyUISchedulers()
                ?.subscribe({
                    if (it.data != null) {
                        view.onBookLoaded(it, wrongCount, needUpdate)
                        view.showContent()
                    }
                }, {
                    if (it is ApiException) {
                        // Code 20001 shows the empty state; any other API code or other exception
                        // shows the error state.
                        if (it.code == 20001) {
                            view.showEmpty()
                        } else {
                            view.showError()
                        }
                    } else {
                        view.showError()
                    }
                })?.let {
                    view.addDisposable(it)
                }
        }
    }

    override fun download() {
        // The permission request needs an Activity; with any other context download does nothing.
        val activity = context as? Activity
        activity?.let {
            val disposable = RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    if (it) {
                        doDownloadBook()
                    } else {
                        context?.let { toast(it, "下载失败，请打开读写权限") }
                    }
                }, {})
            disposable?.let { view.addDisposable(it) }
        }
    }

    override fun deleteBook() {
        // Without a book or context nothing is deleted and deleteComplete is not called.
        getBookDir()?.let {
            FileUtils.deleteFile(it)
            view.deleteComplete()
        }
    }

    override fun selectUnit(index: Int, unit: ReciteWordUnit?) {
        book?.let {
            // The unit's index is passed here, while showWrongWords passes -1 instead.
            view.goSelect(SelectWordFragment.newInstance(it, index))
        }
    }

    override fun showWrongWords() {
        book?.let {
            view.goSelect(SelectWordFragment.newInstance(it, -1))
        }
    }

    override fun switchBook() {
        view.goSwitch(SwitchBookFragment.newInstance(3, grade!!, 4))
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only an OK result for request code 111 is handled; the new choice is saved before
        // reloading so the next start() restores it and the new cache key is used.
        if(resultCode == Activity.RESULT_OK && requestCode == 111) {
            data?.let {
                // Bundle.getInt returns 0 for a missing key.
                grade = it.getInt("grade")
                edition = it.getInt("edition")
                term = it.getInt("term")
                context?.let {
                    PreferenceStore.setWordEdition(it, edition!!)
                    PreferenceStore.setWordGrade(it, grade!!)
                    PreferenceStore.setWordTerm(it, term!!)
                }
                getBookDetail()
            }
        }
    }

    override fun stop() {
        RxDownload.clearAll()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each check that fails shows a toast, reports downloadError and stops the download.
     */
    private fun doDownloadBook() {
        if (!NetworkUtils.isNetworkAvailable(context!!)) {
            toast(context, "当前无网络")
            view.downloadError()
            return
        }
        if (!SdcardUtils.isSDCardMounted()) {
            toast(context, "SD卡不可用")
            view.downloadError()
            return
        }
        if (SdcardUtils.getSdCardAvailableSize() < 50) {
            toast(context, "SD卡剩余空间不足！")
            view.downloadError()
            return
        }
        // The old book folder is removed first so extraction starts from an empty folder.
        deleteBook()
        book?.let {
            // The zip is named after the book id, so book 12 downloads as 12.zip; without a root
            // path the method returns before starting.
            val mission = Mission(it.downloadUrl, it.bookId.toString() + ".zip", getBookZipRootPath()?: return)
            // Ensures unZip runs once even if Succeed is emitted more than once.
            var flag = false

            val disposable = RxDownload.create(mission, autoStart = true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is Succeed -> {
                            if (!flag) {
                                flag = true
                                unZip()
                            }
                        }
                        is Failed -> {
                            toast(context, "下载出错")
                            view.downloadError()
                        }
                        else -> {
                            // Progress is scaled to 0–90: 30 of 60 bytes gives 45.
                            val progress = (event.downloadSize * 90f / event.totalSize)
                            view.setDownloadProgress(progress.toInt())
                        }
                    }
                }) { view.downloadError() }
            disposable ?.let {
                view.addDisposable(it)
            }
        }
    }

    /**
     * Parsing happens at subscription time and assigns book, with onLine true when the unzipped
     * folder is missing.
     */
    private fun localObservable(json: String?): Observable<ReciteWordBean> {
        return Observable.create<ReciteWordBean> {
            val wordBean = Gson().fromJson(json, ReciteWordBean::class.java)
            book = wordBean.data
            wordBean.data?.onLine = !isZipExist()
            it.onNext(wordBean)
            it.onComplete()
        }
    }

    private fun remoteObservable(savedJson: String?): Observable<ReciteWordBean>? {
        // If create returns null the whole observable is null, and getBookDetail shows loading but
        // subscribes to nothing.
        return XXBRetrofit.getInstance().create(ApiService::class.java)?.getWordBook(grade!!, edition!!, term!!)?.doOnNext {
            // A response without data is neither cached nor assigned to book.
            it.data ?: return@doOnNext
            if(savedJson != null) {
                val old = Gson().fromJson(savedJson, ReciteWordBean::class.java)
                // The update flag is raised only when the cached copy is older than the fetched
                // one. getBookDetail() clears it before each load.
                if (old?.data != null && old.data!!.version < it.data!!.version) {
                    needUpdate = true
                }
            }

            // The fresh response overwrites the cache under the current key, so later offline
            // loads use it.
            val json = Gson().toJson(it)
            ACache.get(context).put(getCachedKey(), json)

            book = it.data
            book!!.onLine = !isZipExist()
        }
    }

    internal fun unZip() {
        context?.let { toast(it, "下载完成，正在解压...") }
        val disposable = Observable.create<Boolean> {
            // The zip is deleted only after a successful extraction; after a failure it stays on
            // disk.
            val result = CompressFileUtils.unZipFiles(getBookZipPath(), getBookDir())
            if (result) {
                getBookZipPath()?.let { FileUtils.deleteFile(it) }
            }
            it.onNext(result)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            if (it) {
                view.downloadFinished()

            } else {
                context?.let { toast(it, "解压失败！") }
                view.downloadError()
            }
            }) {
                context?.let { toast(it, "解压失败！") }
                view.downloadError()
            }
        disposable ?.let {
            view.addDisposable(it)
        }
    }

    /**
     * Checks for the extracted book folder, not for the zip.
     */
    private fun isZipExist(): Boolean {
        return if (book == null || context == null) {
            false
        } else FileUtils.isFolderExist(ReciteWordUtils.getReciteWordBookDir(context!!, book!!.bookId))
    }

    private fun getBookZipRootPath(): String? {
        return if (context == null) null
                else ReciteWordUtils.getReciteWordRootPath(context)
    }

    private fun getBookZipPath(): String? {
        return if (context == null || book == null) null
        else ReciteWordUtils.getReciteWordBookZipPath(context!!, book!!.bookId)
    }

    private fun getBookDir(): String? {
        return if (context == null || book == null) null
                else ReciteWordUtils.getReciteWordBookDir(context!!, book!!.bookId)
    }

    private fun getCachedKey(): String {
        // Edition 2, grade 3, term 1 gives recite_word_cache_2_3_1; a null value appears as
        // "null".
        return "recite_word_cache_${edition}_${grade}_$term"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnitStarChanged(unitNotifyBean: WordUnitNotifyBean) {
        // A local copy keeps the loop on this book even if the field is replaced meanwhile.
        val book = this.book?:return
        Observable.create<Boolean> {
            var show = false
            // Every unit with the matching id is updated, and the view is told only if at least
            // one matched.
            for(unit in book.unit) {
                if(unit.unitId == unitNotifyBean.unitId) {
                    unit.star = unitNotifyBean.star
                    unit.done = true
                    show = true
                }
            }

            it.onNext(show)
            it.onComplete()
        }.applyUISchedulers()
            .subscribe({ if(it) view.onUnitStarChanged() }, {}) ?.let { view.addDisposable(it) }
    }
}
