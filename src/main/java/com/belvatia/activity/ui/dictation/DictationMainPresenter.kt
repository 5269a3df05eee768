/*
 * Drives the dictation home screen by loading the book for the saved edition, grade and term and
 * handing the view a sectioned list of its classes. getBookLocal reads the local database first.
 * If no stored book is found, getBookRemote downloads one. When a stored book is found and the
 * device is online, checkUpdate asks the server for a newer version at most once per successful
 * day. A downloaded book is shown at once and written to the database on the IO scheduler. The
 * book and the three selection fields are shared by all these paths, and EventBus delivery runs
 * only between start and stop.
 */
package com.belvatia.activity.ui.dictation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.db.DictationDbUtils
import com.belvatia.activity.data.model.DictationBookData
import com.belvatia.activity.data.model.DictationNotifyBean
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.dictation.DictationMainAdapter.DictationMainSection
import com.belvatia.activity.ui.switchbook.SwitchBookFragment
import com.belvatia.activity.ui.switchbook.SwitchBookNotifyBean
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.utils.Sha256Util
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.applyIOSchedulers
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * When context is null, preferences, the network check and the switch-book broadcast are all
 * skipped, and a successful local load then never refreshes the view.
 */
class DictationMainPresenter(private val context: Context?, private val view: DictationMainContract.View) : DictationMainContract.Presenter {
    private var edition = 1
    private var grade = 1
    private var term = 1
    private var book: DictationBookData? = null
    private val SALT = "SALT_PLACEHOLDER"

    override fun start() {
        context?.let {
            edition = PreferenceStore.getDictationEdition(it)
            grade = PreferenceStore.getDictationGrade(it)
            term = PreferenceStore.getDictationTerm(it)
            // A stored grade of -1 falls back to the account's grade, then to 1; edition and term
            // get no such fallback.
            if (grade == -1)  {
                grade = AccountUtils.instance.getAccount()?.gradeInt ?: 1
            }
        }
        // Paired with the unregister in stop; notifications are only received between the two
        // calls.
        EventBus.getDefault().register(this)
    }

    override fun inflated() {
        getBookData()
    }

    override fun switchBook() {
        val fragment = SwitchBookFragment.newInstance(1, grade, SwitchBookFragment.DICTATION)
        view.goSwitch(fragment)
    }

    override fun getBookData() {
        view.showContentLoading()
        getBookLocal()
    }

    override fun getBookId(): Long {
        // Returns 0 until a book has been loaded.
        return book?.id ?: 0L
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only an OK result from the switch-book request with extras is accepted; missing keys
        // default to 1.
        if (resultCode == Activity.RESULT_OK && requestCode == SwitchBookFragment.RC_SWITCH && data != null) {
            grade = data.getInt("grade", 1)
            edition = data.getInt("edition", 1)
            term = data.getInt("term", 1)
            context?.let {
                PreferenceStore.setDictationGrade(it, grade)
                PreferenceStore.setDictationEdition(it, edition)
                PreferenceStore.setDictationTerm(it, term)
                EventBus.getDefault().post(SwitchBookNotifyBean(true))
            }
            // Goes straight to the server, bypassing the local copy, so the newly chosen selection
            // is always downloaded.
            getBookRemote()
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("CheckResult")
    private fun getBookLocal() {
        Observable.create { emitter: ObservableEmitter<DictationBookData> ->
                    DictationDbUtils.queryBook(edition, grade, term)?.let {
                        // The wrong-word count is recomputed from the database on every load
                        // rather than taken from the stored book.
                        it.wrongCount = DictationDbUtils.queryWrongWordCountByBookId(it.id).toInt()
                        emitter.onNext(it)
                        emitter.onComplete()
                    } ?: emitter.onError(Throwable("empty book"))
                }.delay(300L, TimeUnit.MILLISECONDS)
                .applyUISchedulers()
                .subscribe({ bookData ->
            book = bookData
            context?.let {
                if (!NetworkUtils.isNetworkAvailable(it)) {
                    view.refreshUi(book!!, regroupData(book))
                } else {
                    val lastCheckUpdateDate = PreferenceStore.getDictationBookCheckUpdateDate(it)
                    // If the last successful version check was on today's calendar day, the local
                    // book is shown without asking the server again.
                    if (lastCheckUpdateDate.isNotEmpty() && CalendarUtils.isSameDay(DateTime.now(), DateTime.parse(lastCheckUpdateDate))) {
                        view.refreshUi(book!!, regroupData(book))
                    } else {
                        checkUpdate()
                    }
                }
            }
        }, {
            // Any failure, including the "empty book" error for a missing local copy, falls
            // through to a download.
            getBookRemote()
        })?.let {
            view.showContentLoading()
            view.addDisposable(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun getBookRemote() {
        XXBRetrofit.getInstance().create(ApiService::class.java)?.getDictationBook(grade, edition, term, encrypt(grade, edition, term))
                ?.filterResponse()
                ?.doOnNext {
                    // Runs before the switch to the UI scheduler, so the count query does not run
                    // on the UI step.
                    it.data?.let { book ->
                        book.wrongCount = DictationDbUtils.queryWrongWordCountByBookId(book.id).toInt()
                    }
                }
                ?.applyUISchedulers()
                ?.subscribe({
                    if (it.data != null) {
                        book = it.data
                        // Saving is asynchronous, so the view is refreshed before the database
                        // write finishes.
                        saveBook(book!!)
                        view.refreshUi(book!!, regroupData(book))
                    } else {
                        view.showEmpty()
                    }
                }, {
                    if (it is ApiException) {
                        // API error code 20001 shows the empty state; every other failure shows
                        // the error state.
                        if (it.code == 20001) {
                            view.showEmpty()
                        } else {
                            view.showError()
                        }
                    } else {
                        view.showError()
                    }
                })?.let {
                    view.showContentLoading()
                    view.addDisposable(it)
                }
    }

    @SuppressLint("CheckResult")
    private fun saveBook(book: DictationBookData) {
        // The emitted value is ignored; the stream only moves the delete-and-save work onto the IO
        // scheduler.
        Observable.just(1)
                .applyIOSchedulers()
                .subscribe({
                    // The stored book with this id is deleted before the new copy is written, so
                    // the two steps must stay in this order.
                    deleteOldBook(book.id)
                    saveBookToDb(book)
                }, {})?.let {
                    view.addDisposable(it)
                }
    }

    private fun deleteOldBook(bookId: Long) {
        DictationDbUtils.deleteBook(bookId)
    }

    private fun saveBookToDb(book: DictationBookData) {
        val bookId = book.id
        val classList = book.contents
        DictationDbUtils.saveClass(classList)
        // Each class's words get the book and class ids; write words are tagged type 1 and read
        // words type 2 before going through the same saveWord call.
        classList.forEach {
            val classId = it.class_id
            it.write.forEach { item ->
                item.book_id = bookId
                item.class_id = classId
                item.type = 1
            }
            DictationDbUtils.saveWord(it.write)
            it.read.forEach { item ->
                item.book_id = bookId
                item.class_id = classId
                item.type = 2
            }
            DictationDbUtils.saveWord(it.read)
        }
        DictationDbUtils.saveBook(book)
    }

    @SuppressLint("CheckResult")
    private fun checkUpdate() {
        // Does nothing when no book is loaded.
        book?.let { book ->
            val bookId = book.id
            XXBRetrofit.getInstance().create(ApiService::class.java)?.getDictationBookVersion(bookId.toInt())
                    ?.filterResponse()
                    ?.applyUISchedulers()
                    ?.subscribe({
                        context?.let {
                            // The check date is stored only on success, so a failed check is
                            // retried on the next load.
                            PreferenceStore.setDictationBookCheckUpdateDate(it, DateTime.now().toString("yyyy-MM-dd"))
                        }
                        // A server version higher than the local version_code triggers a full
                        // download; otherwise the local copy is shown.
                        if (this.book!!.version_code < it.data.version) {
                            getBookRemote()
                        } else {
                            view.refreshUi(this.book!!, regroupData(this.book))
                        }
                    }, {
                        // On failure the local copy is still shown.
                        view.refreshUi(this.book!!, regroupData(this.book))
                    })?.let {
                        view.addDisposable(it)
                    }
        }
    }

    /**
     * Flattens the classes into header and item sections. For example, units A, A, B give header
     * A, item, item, header B, item. Returns null when no class has word_num > 0, which includes
     * null or empty contents.
     */
    private fun regroupData(bookData: DictationBookData?): MutableList<DictationMainSection>? {
        val sectionList = mutableListOf<DictationMainSection>()
        var unitName: String? = null
        var empty = true
        if (bookData?.contents != null) {
            for (i in 0 until bookData.contents.size) {
                val data = bookData.contents[i]
                // Only a change from the previous entry adds a header, so a unit that appears
                // again after another unit gets a second header.
                if (!TextUtils.equals(unitName, data.unit_name)) {
                    unitName = data.unit_name
                    val classSection = DictationMainSection(true, unitName, null)
                    sectionList.add(classSection)
                }
                val wordSection = DictationMainSection(false, null, data)
                sectionList.add(wordSection)
                if (data.word_num > 0) {
                    empty = false
                }
            }
        }
        return if (empty) null else sectionList
    }

    // SHA-256 signature of the request parameters plus the salt
    private fun encrypt(grade: Int, edition: Int, term: Int) : String {
        // The field order and format are fixed by this template; for example, grade 3, edition 1,
        // term 2 yields "grade=3&edition=1&term=2&salt=" followed by SALT.
        val text = "grade=$grade&edition=$edition&term=$term&salt=$SALT"
        return Sha256Util.sha256(text)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDictationWordNotified(notify: DictationNotifyBean) {
        getBookData()
    }

}
